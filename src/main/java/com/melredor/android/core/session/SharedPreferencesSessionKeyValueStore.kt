/*
 * Backs SessionKeyValueStore with a private SharedPreferences file, named by the default below
 * unless one is given, and stores string values by key.
 */
package com.melredor.android.core.session

import android.content.Context
import android.content.SharedPreferences

class SharedPreferencesSessionKeyValueStore(
    context: Context,
    preferencesName: String = DefaultPreferencesName,
) : SessionKeyValueStore {
    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)

    override fun read(key: String): String? = preferences.getString(key, null)

    /**
     * commit writes synchronously and returns whether the write reached disk, so it blocks the
     * calling thread; remove below does the same.
     */
    override fun write(key: String, value: String): Boolean =
        preferences.edit().putString(key, value).commit()

    override fun remove(key: String): Boolean =
        preferences.edit().remove(key).commit()

    private companion object {
        const val DefaultPreferencesName = "melredor_secure_sessions"
    }
}
