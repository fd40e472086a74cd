/*
 * Starts a local token service and a logged-in member, opens one legal aid screen and one tab, and
 * prints the init each engine sent; awaitCall failing to find an init is its only check.
 */
package com.drabetro.cloud.aid

import android.os.Bundle
import com.cmstopcloud.librarys.utils.XmlUtils
import io.flutter.embedding.engine.FlutterEngineCache
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tokenservice.TokenService

/** The README's start, under Robolectric. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val service = TokenService()
        System.setProperty("media.api.base", service.baseUrl)
        val xml = XmlUtils.getInstance(RuntimeEnvironment.getApplication())
        xml.saveKey("memberid", "10001")
        xml.saveKey("mobile", "13800000000")
        val screen = openScreen { LegalAidUtils.openLegalAid(it, "0") }.get().flutterEngine!!
        val arguments = Bundle()
        arguments.putInt("menuId", 1)
        // No engine is made for menu id 1 here, and the tab's init is read from the engine cached
        // at application start.
        openTab(arguments)
        val tab = FlutterEngineCache.getInstance().get("drabetro_one")!!
        mapOf("LegalAidActivity" to screen, "LocalFlutterFragment" to tab).forEach { (who, engine) ->
            println("$who sent Flutter init ${awaitCall(engine, "init")}")
        }
        service.stop()
    }
}
