/*
 * Robolectric tests of the legal aid screen and tab: each opens its target from a host activity,
 * pumps the main looper until the expected call shows in the engine's dartExecutor.sent, and
 * checks its arguments. A fresh local TokenService per test answers token requests, and setUp
 * stores a token plus member 42 with mobile 138, which tests change before opening what they
 * check.
 */
package com.drabetro.cloud.aid

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.KeyEvent
import com.cmstopcloud.librarys.utils.XmlUtils
import com.drabetro.cloud.entities.*
import com.drabetro.cloud.fragments.LocalFlutterFragment
import com.drabetro.cloud.listener.LoginType
import com.xjmty.wdbz.R
import de.greenrobot.event.EventBus
import io.flutter.embedding.engine.*
import io.flutter.plugin.common.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import tokenservice.TokenService
import java.time.Duration

/** Runs the main looper for up to [millis], or until [done]. */
fun settle(millis: Long = 300, done: () -> Boolean = { false }) {
    // Sleep gives the token request thread real time; idleFor then runs what it posted to the main
    // looper, which Robolectric does not run on its own.
    val end = System.currentTimeMillis() + millis
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    }
}

/**
 * Arguments of each call of this method on any channel, oldest first; non-map arguments, such as
 * sendLocation's string, make the cast throw.
 */
fun calls(engine: FlutterEngine, method: String) =
    engine.dartExecutor.sent.map { it.second }.filter { it.method == method }.map { it.arguments as Map<*, *> }

/**
 * count is 1-based: count 2 waits up to five seconds for a second call; if none comes, the index
 * throws and fails the test.
 */
fun awaitCall(engine: FlutterEngine, method: String, count: Int = 1): Map<*, *> {
    settle(5000) { calls(engine, method).size >= count }
    return calls(engine, method)[count - 1]
}

fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

/**
 * Builds LegalAidActivity from the very intent that open started, so it gets a real launch's
 * extras; returns the controller so tests can drive the lifecycle.
 */
fun openScreen(open: (Activity) -> Unit) = host().let {
    open(it)
    Robolectric.buildActivity(LegalAidActivity::class.java, shadowOf(it).nextStartedActivity).setup()
}

fun openTab(arguments: Bundle) = LocalFlutterFragment().also {
    it.arguments = arguments
    host().fragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
}

@RunWith(RobolectricTestRunner::class)
class LegalAidTest {
    private val service = TokenService()
    private val xml = XmlUtils.getInstance(RuntimeEnvironment.getApplication())
    private val tabEngine get() = FlutterEngineCache.getInstance().get("drabetro_one")!!
    private val bus = EventBus.getDefault()

    @Before
    fun setUp() {
        // Token requests go to this service; one test swaps in port 1 to show that a stored token
        // needs none.
        System.setProperty("media.api.base", service.baseUrl)
        xml.saveKey(LegalAidUtils.LEGAL_TOKEN, "stored")
        xml.saveKey("memberid", "42")
        xml.saveKey("mobile", "138")
    }

    @After
    fun stopService() = service.stop()

    private fun screen(open: (Activity) -> Unit = { LegalAidUtils.openLegalAid(it, "0") }) = openScreen(open).get()

    @Test
    fun openLegalAidFetchesTokenAndSendsInit() {
        // With no stored token the screen must fetch one; the service answers member 42 with 42-
        // and a random id.
        xml.saveKey(LegalAidUtils.LEGAL_TOKEN, "")
        val engine = screen { LegalAidUtils.openLegalAid(it, "2") }.flutterEngine!!
        val init = awaitCall(engine, "init")
        // The token sent in init must be the one now stored.
        val token = xml.getKeyStringValue(LegalAidUtils.LEGAL_TOKEN, "")
        assertTrue(token.startsWith("42-"))
        assertEquals("/", engine.initialRoute)
        // phone and member_id come from setUp, firstRoutePath is the start route, and domain and
        // enableSSL fit the plain http address on 127.0.0.1.
        val expected = mapOf(
            "homePageTopStyle" to "2", "homePageTopTitle" to "法律援助", "firstRoutePath" to "/", "phone" to "138",
            "member_id" to "42", "token" to token, "domain" to "127.0.0.1", "siteId" to "10127",
            "enableSSL" to "false", "themeColor" to "#1E88E5"
        )
        assertEquals(expected, init)
    }

    @Test
    fun openPageStartsOnItsRoute() {
        val route = LegalAidUtils.LEGAL_DETAIL_ROUTER + "7"
        val engine = screen { LegalAidUtils.openPage(it, route, "1") }.flutterEngine!!
        assertEquals(route, engine.initialRoute)
        assertEquals(route, awaitCall(engine, "init")["firstRoutePath"])
    }

    @Test
    fun openCircleHomePageOpensTheCircleAfterInitOnce() {
        val screen = openScreen { LegalAidUtils.openCircleHomePage(it, "0", "c1", "r1") }
        val engine = screen.get().flutterEngine!!
        assertEquals("/circleDetail", awaitCall(engine, "init")["firstRoutePath"])
        // Checked as soon as init is seen: openCircle must arrive in a later looper pass.
        assertTrue(calls(engine, "openCircle").isEmpty())
        val circle = awaitCall(engine, "openCircle")
        assertEquals(listOf("c1", "r1"), listOf(circle["circleId"], circle["repoId"]))
        // A full lifecycle round must not resend init or openCircle.
        screen.pause().stop().restart().resume()
        settle(1500)
        assertEquals(listOf(1, 1), listOf("init", "openCircle").map { calls(engine, it).size })
    }

    @Test
    fun storedTokenNeedsNoServiceAndNoTokenSendsNothing() {
        System.setProperty("media.api.base", "http://127.0.0.1:1/v2/")
        // No token service runs on port 1, so this token can only be the stored one; as it is read
        // without settle, init must be sent during setup.
        assertEquals("stored", calls(screen().flutterEngine!!, "init")[0]["token"])
        xml.saveKey(LegalAidUtils.LEGAL_TOKEN, "")
        val engine = screen().flutterEngine!!
        settle()
        // With no stored token and the fetch failing, not even init is sent.
        assertTrue(engine.dartExecutor.sent.isEmpty())
    }

    @Test
    fun loginRefreshesTokenOfOpenScreenAndTabUntilDestroyed() {
        val screen = openScreen { LegalAidUtils.openLegalAid(it, "0") }
        val tab = openTab(Bundle())
        val engines = listOf(screen.get().flutterEngine!!, tabEngine)
        // REGISTER must send nothing; the final counts of 1 are the LOGIN refreshes.
        bus.post(LoginAccountEntity(LoginType.REGISTER))
        settle()
        bus.post(LoginAccountEntity(LoginType.LOGIN))
        for (engine in engines) {
            val refresh = awaitCall(engine, "circleFlutterModuleToken")
            assertEquals(listOf("138", "42"), listOf(refresh["phone"], refresh["member_id"]))
            assertTrue((refresh["token"] as String).startsWith("42-"))
        }
        // Once the screen is destroyed and the tab removed, another LOGIN must reach neither
        // engine.
        screen.destroy()
        tab.fragmentManager.beginTransaction().remove(tab).commitNow()
        bus.post(LoginAccountEntity(LoginType.LOGIN))
        settle()
        assertEquals(listOf(1, 1), engines.map { calls(it, "circleFlutterModuleToken").size })
    }

    @Test
    fun logoutAndCancelledAccountSendGuestToken() {
        openTab(Bundle())
        awaitCall(tabEngine, "init")
        // Clearing memberid logs the member out, so the service gets an empty member_id and
        // answers guest- tokens.
        xml.saveKey("memberid", "")
        bus.post(LoginOutEntity())
        bus.post(CancelAccountEntity())
        for (count in 1..2) {
            val refresh = awaitCall(tabEngine, "circleFlutterModuleToken", count)
            assertEquals(listOf(null, null), listOf(refresh["phone"], refresh["member_id"]))
            assertTrue((refresh["token"] as String).startsWith("guest-"))
        }
    }

    @Test
    fun backPopsFlutterPagesThenClosesTheScreen() {
        val screen = screen()
        val dart = screen.flutterEngine!!.dartExecutor
        // Dart reports one page above the first; notImplemented fails the test, so pageCount must
        // be handled.
        dart.callFromDart(FlutterPluginJumpToAct.CHANNEL, MethodCall("pageCount", 1), object : MethodChannel.Result {
            override fun success(result: Any?) {}

            override fun notImplemented() = fail()
        })
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // With a page open, back must send popRoute and keep the screen; the next back must finish
        // it.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals("popRoute", dart.sent.last().second.method)
        assertFalse(screen.isFinishing)
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun pickedLocationIsSentForAnOkResultOfRequest107Only() {
        val screen = screen()
        val shadow = shadowOf(screen)
        shadow.callOnActivityResult(107, Activity.RESULT_OK, null)
        shadow.callOnActivityResult(107, Activity.RESULT_CANCELED, Intent().putExtra("address", "a"))
        shadow.callOnActivityResult(108, Activity.RESULT_OK, Intent().putExtra("address", "b"))
        shadow.callOnActivityResult(107, Activity.RESULT_OK, Intent().putExtra("address", "c"))
        val sent = screen.flutterEngine!!.dartExecutor.sent.map { it.second }
        // sent[1] must be a sendLocation and the last call must carry c, the address of the one OK
        // result for 107 with data.
        assertEquals(listOf("init", "sendLocation", "c"), listOf(sent[0].method, sent[1].method, sent.last().arguments))
    }

    @Test
    fun tabRunsOnTheMenuEngineWithTheNavigationStyle() {
        val menuEngine = FlutterEngineCaches.createEngine(RuntimeEnvironment.getApplication(), "menu_5", 5)
        val arguments = Bundle()
        arguments.putInt("menuId", 5)
        arguments.putBoolean("secondNavIsTop", true)
        val tab = openTab(arguments)
        // The menu 5 engine gets init, with homePageTopStyle 1 for secondNavIsTop true.
        assertEquals("1", awaitCall(menuEngine, "init")["homePageTopStyle"])
        tab.fragmentManager.beginTransaction().detach(tab).commitNow()
        tab.fragmentManager.beginTransaction().attach(tab).commitNow()
        // After detach and attach the container must hold just one child fragment.
        assertEquals(listOf(R.id.flutter_container), tab.childFragmentManager.fragments.map { it.id })
        openTab(Bundle())
        // A tab with no menuId runs on the engine cached at start, with style 0.
        assertEquals("0", awaitCall(tabEngine, "init")["homePageTopStyle"])
    }
}
