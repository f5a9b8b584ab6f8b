package com.melredor.android.core.push

import com.melredor.android.core.session.SessionKeyValueStore

/** How many alerts could not be shown because notifications were off, kept across restarts. */
class UndeliverableAlertLog(private val store: SessionKeyValueStore) {
    /** A missing or unreadable entry counts as none. */
    fun count(): Int = store.read(KEY)?.toIntOrNull() ?: 0

    fun clear() {
        store.remove(KEY)
    }

    private companion object {
        const val KEY = "melredor.push.undeliverable.v1"
    }
}
