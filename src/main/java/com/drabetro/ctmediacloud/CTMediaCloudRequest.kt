/*
 * Fetches a token with a blocking GET on a new thread, then reports it through the callback on the
 * main looper.
 */
package com.drabetro.ctmediacloud

import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.net.URL
import java.net.URLEncoder

class CTMediaCloudRequest private constructor() {

    //the answer's data is the token
    fun <T> getLegalAidToken(api: String, memberId: String, clazz: Class<T>, callback: CTMediaCloudCallback<T>) {
        val mainHandler = Handler(Looper.getMainLooper())
        Thread {
            val result = runCatching {
                // member_id is URL-encoded, so "a b" is sent as a+b.
                val body = URL(api + "?member_id=" + URLEncoder.encode(memberId, "UTF-8")).readText()
                // A network error, bad JSON, missing data or a value of the wrong type throws here
                // and ends in onFailure with its message.
                clazz.cast(JSONObject(body).get("data"))
            }
            mainHandler.post {
                result.fold({ callback.onSuccess(it) }, { callback.onFailure(it.message) })
            }
        }.start()
    }

    companion object {
        private val instance = CTMediaCloudRequest()

        fun getInstance(): CTMediaCloudRequest = instance
    }
}
