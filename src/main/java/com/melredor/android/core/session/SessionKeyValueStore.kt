/*
 * String key-value storage: read may return null, and write and remove return a Boolean.
 */
package com.melredor.android.core.session

interface SessionKeyValueStore {
    fun read(key: String): String?
    fun write(key: String, value: String): Boolean
    fun remove(key: String): Boolean
}
