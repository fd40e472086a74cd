/*
 * Stand-in for Flutter's FlutterFragment, ExclusiveAppComponent and RenderMode: a framework Fragment on a
 * cached FlutterEngine; as in Flutter, attaching it fails when no engine is cached under its key.
 */
package io.flutter.embedding.android

import android.app.Fragment
import android.content.Context
import android.os.Bundle
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache

interface ExclusiveAppComponent<T> {
    fun detachFromFlutterEngine()

    fun getAppComponent(): T
}

/**
 * Flutter's RenderMode also has surface and image; only texture exists here.
 */
enum class RenderMode { texture }

open class FlutterFragment : Fragment() {
    var flutterEngine: FlutterEngine? = null
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val engineId = arguments.getString(ARG_CACHED_ENGINE_ID)
        flutterEngine = FlutterEngineCache.getInstance().get(engineId!!)
            ?: throw IllegalStateException("The requested cached FlutterEngine did not exist: '$engineId'")
    }

    class CachedEngineFragmentBuilder(private val engineId: String) {
        /**
         * Ignores the mode, unlike Flutter's builder, which passes it on to the fragment.
         */
        fun renderMode(renderMode: RenderMode): CachedEngineFragmentBuilder = this

        @Suppress("UNCHECKED_CAST")
        fun <T : FlutterFragment> build(): T {
            val fragment = FlutterFragment()
            fragment.arguments = Bundle().apply { putString(ARG_CACHED_ENGINE_ID, engineId) }
            return fragment as T
        }
    }

    companion object {
        private const val ARG_CACHED_ENGINE_ID = "cached_engine_id"

        fun withCachedEngine(engineId: String): CachedEngineFragmentBuilder = CachedEngineFragmentBuilder(engineId)
    }
}
