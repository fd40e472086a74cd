/*
 * Stand-in for Flutter's MethodChannel, MethodCall and BinaryMessenger: no codec and no Dart;
 * a call goes to the messenger with a copy of its arguments.
 */
package io.flutter.plugin.common

class MethodCall(val method: String, val arguments: Any?)

interface BinaryMessenger {
    fun send(channel: String, call: MethodCall)

    fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler)
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun invokeMethod(method: String, arguments: Any?) {
        messenger.send(name, MethodCall(method, if (arguments is Map<*, *>) HashMap(arguments) else arguments))
    }

    fun setMethodCallHandler(handler: MethodCallHandler) {
        messenger.setMethodCallHandler(name, handler)
    }

    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)

        fun notImplemented()
    }
}
