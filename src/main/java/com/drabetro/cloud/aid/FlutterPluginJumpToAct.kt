/*
 * Links one activity to its Flutter engine over a single method channel: invoke and sendLocation
 * push calls to Dart, and Dart's pageCount call sets pageCount for the host to read. registerWith
 * must come first; until then, or with a null engine, every send is dropped without error.
 */
package com.drabetro.cloud.aid

import android.app.Activity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FlutterPluginJumpToAct(val activity: Activity, val type: Int) : MethodChannel.MethodCallHandler {
    //flutter pages open over the first one, as Flutter reports them
    var pageCount = 0

    private var channel: MethodChannel? = null

    fun registerWith(flutterEngine: FlutterEngine?) {
        channel = flutterEngine?.let { MethodChannel(it.dartExecutor, CHANNEL) }
        channel?.setMethodCallHandler(this)
    }

    fun invoke(method: String, map: Map<String, String?>) {
        channel?.invokeMethod(method, map)
    }

    fun sendLocation(address: String) {
        channel?.invokeMethod("sendLocation", address)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "pageCount") {
            pageCount = call.arguments as Int
            result.success(null)
        } else {
            result.notImplemented()
        }
    }

    companion object {
        const val CHANNEL = "com.drabetro.cloud/flutter_plugin_jump_to_act"
    }
}
