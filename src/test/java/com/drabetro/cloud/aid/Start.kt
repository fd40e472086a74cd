package com.drabetro.cloud.aid

import android.os.Bundle
import com.cmstopcloud.librarys.utils.XmlUtils
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tokenservice.TokenService

/** The start, `mvn -q test -Dtest=Start`: Android's part, under Robolectric. */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val service = TokenService()
        System.setProperty("media.api.base", service.baseUrl)
        val xml = XmlUtils.getInstance(RuntimeEnvironment.getApplication())
        xml.saveKey("memberid", "10001")
        xml.saveKey("mobile", "13800000000")
        print("LegalAidActivity", openScreen { LegalAidUtils.openLegalAid(it, "0") }.get().flutterEngine!!)
        val arguments = Bundle()
        arguments.putInt("menuId", 1)
        openTab(arguments)
        print("LocalFlutterFragment", FlutterEngineCache.getInstance().get("drabetro_one")!!)
        service.stop()
    }

    private fun print(who: String, engine: FlutterEngine) {
        awaitCall(engine, "init")
        println("$who, route ${engine.initialRoute}, sent to Flutter:")
        engine.dartExecutor.sent.forEach { println("  ${it.first} ${it.second.method} ${it.second.arguments}") }
    }
}
