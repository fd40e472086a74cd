/*
 * Stand-in for Flutter's FlutterActivity: it makes its own FlutterEngine on the Intent's route;
 * a back key handed on to it asks Flutter to pop its page.
 */
package io.flutter.embedding.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall

open class FlutterActivity : Activity() {
    var flutterEngine: FlutterEngine? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Flutter's FlutterActivity also shows a FlutterView and runs Dart on this route; this
        // stub only keeps the route.
        flutterEngine = FlutterEngine(this, intent.getStringExtra(EXTRA_INITIAL_ROUTE) ?: "/")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event)
        }
        flutterEngine?.dartExecutor?.send("flutter/navigation", MethodCall("popRoute", null))
        return true
    }

    class NewEngineIntentBuilder {
        private var initialRoute = "/"

        fun initialRoute(route: String): NewEngineIntentBuilder = apply { initialRoute = route }

        fun build(context: Context): Intent =
            Intent(context, FlutterActivity::class.java).putExtra(EXTRA_INITIAL_ROUTE, initialRoute)
    }

    companion object {
        private const val EXTRA_INITIAL_ROUTE = "route"

        fun withNewEngine(): NewEngineIntentBuilder = NewEngineIntentBuilder()
    }
}
