/*
 * Stand-in for Flutter's FlutterEngine and FlutterEngineCache: nothing is run or drawn; the engine
 * keeps the route it was started with and its Dart executor, which records what is sent to Dart.
 */
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.dart.DartExecutor

class FlutterEngine(context: Context, val initialRoute: String = "/") {
    val dartExecutor = DartExecutor()
}

class FlutterEngineCache private constructor() {
    private val engines = HashMap<String, FlutterEngine>()

    fun get(engineId: String): FlutterEngine? = engines[engineId]

    fun put(engineId: String, engine: FlutterEngine) {
        engines[engineId] = engine
    }

    companion object {
        private val instance = FlutterEngineCache()

        fun getInstance(): FlutterEngineCache = instance
    }
}
