/*
 * Creates Flutter engines and puts each in Flutter's global cache under its key; for a menu engine
 * it also records menu id to key, so that menu's engine can be found later.
 */
package com.drabetro.cloud.aid

import android.content.Context
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache

object FlutterEngineCaches {
    //menu id -> cache key of its engine
    private val engineHashMap = HashMap<Int, String>()

    /**
     * Returns the live map, not a copy.
     */
    fun getEngineHashMap(): HashMap<Int, String> = engineHashMap

    fun createEngine(context: Context, key: String, menuId: Int? = null): FlutterEngine {
        val engine = FlutterEngine(context)
        FlutterEngineCache.getInstance().put(key, engine)
        if (menuId != null) {
            engineHashMap[menuId] = key
        }
        return engine
    }
}
