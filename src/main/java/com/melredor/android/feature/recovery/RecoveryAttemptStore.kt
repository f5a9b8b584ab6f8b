package com.melredor.android.feature.recovery

import com.melredor.android.core.session.SessionKeyValueStore

/**
 * Persists when recovery was last initiated, keyed per owner subject.
 * Without an owner subject nothing is read or written.
 */
internal class RecoveryAttemptStore(
    private val store: SessionKeyValueStore,
    ownerSubject: String?,
) {
    /**
     * A null, empty or whitespace-only subject leaves the key null.
     */
    private val key: String? = ownerSubject?.trim()?.takeIf { it.isNotEmpty() }
        ?.let { subject -> "melredor.recovery.lastInitiate.$subject.v1" }

    fun lastInitiateAtEpochMs(): Long? {
        val slot = key ?: return null
        // Unparseable, zero or negative stored values read as null.
        return store.read(slot)?.trim()?.toLongOrNull()?.takeIf { timestamp -> timestamp > 0L }
    }

    fun recordInitiateAt(epochMs: Long) {
        // Without a key, the write is dropped silently.
        val slot = key ?: return
        store.write(slot, epochMs.toString())
    }
}
