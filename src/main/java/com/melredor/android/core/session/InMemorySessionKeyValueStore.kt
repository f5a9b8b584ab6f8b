/*
 * Process-local key-value store backed by a ConcurrentHashMap, so values last only as long as the
 * instance; write and remove always return true, even when removing an absent key.
 */
package com.melredor.android.core.session

import java.util.concurrent.ConcurrentHashMap

class InMemorySessionKeyValueStore : SessionKeyValueStore {
    private val map = ConcurrentHashMap<String, String>()

    override fun read(key: String): String? = map[key]

    override fun write(key: String, value: String): Boolean {
        map[key] = value
        return true
    }

    override fun remove(key: String): Boolean {
        map.remove(key)
        return true
    }
}
