/*
 * Stand-in for Flutter's DartExecutor. In place of the Dart side it keeps, in order, every call sent
 * to Dart on any channel, and passes a call from Dart to the handler set on its channel.
 */
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class DartExecutor : BinaryMessenger {
    val sent = ArrayList<Pair<String, MethodCall>>()

    private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    override fun send(channel: String, call: MethodCall) {
        sent.add(channel to call)
    }

    override fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler) {
        handlers[channel] = handler
    }

    fun callFromDart(channel: String, call: MethodCall, result: MethodChannel.Result) {
        handlers[channel]?.onMethodCall(call, result)
    }
}
