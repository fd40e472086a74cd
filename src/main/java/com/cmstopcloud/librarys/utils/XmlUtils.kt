/*
 * Strings kept in the app's private preferences file named config; each getInstance makes a new
 * wrapper, but all wrappers share that file's values.
 */
package com.cmstopcloud.librarys.utils

import android.content.Context

class XmlUtils private constructor(context: Context) {
    private val preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE)

    fun getKeyStringValue(key: String, defValue: String): String {
        return preferences.getString(key, defValue) ?: defValue
    }

    fun saveKey(key: String, value: String) {
        // apply saves in the background, but a read right after already sees the new value.
        preferences.edit().putString(key, value).apply()
    }

    companion object {
        fun getInstance(context: Context): XmlUtils = XmlUtils(context)
    }
}
