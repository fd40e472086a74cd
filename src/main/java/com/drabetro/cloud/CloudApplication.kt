/*
 * Creates and caches the shared tab engine under a fixed key as the process starts.
 */
package com.drabetro.cloud

import android.app.Application
import com.drabetro.cloud.aid.FlutterEngineCaches

class CloudApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        FlutterEngineCaches.createEngine(this, "drabetro_one")
    }
}
