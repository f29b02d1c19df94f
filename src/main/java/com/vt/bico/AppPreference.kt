/*
 * Wraps one private SharedPreferences file, named after this class, that stores string and boolean
 * values by key. Writes use apply, so they return before the data reaches disk.
 */
package com.vt.bico

import android.content.Context
import android.content.SharedPreferences

class AppPreference(mContext: Context) {
    private var mPreference: SharedPreferences
    private val TAG = AppPreference::class.java.simpleName

    init {
        mPreference = mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE)
    }

    fun writeString(tag: String, data: String?) {
        mPreference.edit().putString(tag, data).apply()
    }

    /**
     * Null when the key was never written or was cleared.
     */
    fun readString(tag: String): String? {
        return mPreference.getString(tag, null)
    }

    fun writeBoolean(tag: String, data: Boolean) {
        mPreference.edit().putBoolean(tag, data).apply()
    }

    fun readBoolean(tag: String): Boolean {
        return mPreference.getBoolean(tag, false)
    }

    fun readBoolean(tag: String, defaultValue: Boolean): Boolean {
        return mPreference.getBoolean(tag, defaultValue)
    }

    fun clear(tag: String) {
        mPreference.edit().remove(tag).apply()
    }

}
