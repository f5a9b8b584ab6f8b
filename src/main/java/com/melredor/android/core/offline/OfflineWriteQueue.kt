/*
 * Keeps each owner's pending writes as one JSON array in a key-value store, under a key built from
 * the subject of the current owner session's access token. Every public method runs under a single
 * lock, resolves that key, then reads, changes and rewrites the whole list. With no owner session,
 * or a token with no subject, list returns empty, enqueue returns null, and remove and clear
 * return false. Entries keep the order in which they were enqueued.
 */
package com.melredor.android.core.offline

import com.melredor.android.core.session.OwnerToken
import com.melredor.android.core.session.SessionKeyValueStore
import com.melredor.android.core.session.SessionKind
import com.melredor.android.core.session.SessionStore
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.UUID

/**
 * Owner-scoped local queue of pending writes. It does not flush to the network.
 */
class OfflineWriteQueue(
    private val store: SessionKeyValueStore,
    private val sessionStore: SessionStore,
    private val clock: () -> Long = { System.currentTimeMillis() },
    private val idGenerator: () -> String = { UUID.randomUUID().toString() },
    private val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    private val recordsType = Types.newParameterizedType(List::class.java, OfflineWriteEntry::class.java)
    private val recordsAdapter = moshi.adapter<List<OfflineWriteEntry>>(recordsType)
    private val lock = Any()

    fun list(): List<OfflineWriteEntry> = synchronized(lock) {
        readAllLocked()
    }

    fun enqueue(
        operation: String,
        payloadJson: String,
        idempotency: OfflineWriteIdempotency,
        idempotencyKey: String? = null,
    ): OfflineWriteEntry? = synchronized(lock) {
        // The key is resolved before the argument checks, so a call with blank arguments and no
        // owner session returns null instead of throwing.
        val storageKey = ownerStorageKey() ?: return@synchronized null
        require(operation.isNotBlank()) { "operation is required" }
        require(payloadJson.isNotBlank()) { "payloadJson is required" }
        OfflineWriteEntry(
            id = idGenerator(),
            operation = operation.trim(),
            payloadJson = payloadJson,
            createdAtEpochMs = clock(),
            idempotency = idempotency,
            idempotencyKey = idempotencyKey?.trim()?.takeIf { it.isNotBlank() },
        ).also { entry ->
            val records = readAllLocked(storageKey).toMutableList()
            // Appending to the end keeps the list in enqueue order.
            records += entry
            writeAllLocked(storageKey, records)
        }
    }

    fun remove(id: String): Boolean = synchronized(lock) {
        val storageKey = ownerStorageKey() ?: return@synchronized false
        val existing = readAllLocked(storageKey)
        val updated = existing.filterNot { it.id == id }
        // An unchanged size means no entry had this id, so nothing is rewritten. Duplicate ids
        // would all be removed together.
        if (updated.size == existing.size) return@synchronized false
        writeAllLocked(storageKey, updated)
        true
    }

    fun clear(): Boolean = synchronized(lock) {
        val storageKey = ownerStorageKey() ?: return@synchronized false
        store.remove(storageKey)
    }

    // Used by list, where having no owner session gives an empty list instead of a failure.
    private fun readAllLocked(): List<OfflineWriteEntry> {
        val storageKey = ownerStorageKey() ?: return emptyList()
        return readAllLocked(storageKey)
    }

    private fun readAllLocked(storageKey: String): List<OfflineWriteEntry> {
        val encoded = store.read(storageKey).orEmpty()
        if (encoded.isBlank()) return emptyList()
        // Stored text that fails to parse, or parses to null, is deleted, and an empty list is
        // returned, so the next enqueue starts a new queue.
        return runCatching { recordsAdapter.fromJson(encoded) }
            .getOrNull()
            ?: run {
                store.remove(storageKey)
                emptyList()
            }
    }

    private fun writeAllLocked(storageKey: String, records: List<OfflineWriteEntry>) {
        val encoded = recordsAdapter.toJson(records)
        // A failed write throws, so enqueue and remove propagate the exception, and enqueue
        // returns no entry.
        if (!store.write(storageKey, encoded)) {
            throw IllegalStateException("Unable to persist offline write queue")
        }
    }

    private fun ownerStorageKey(): String? {
        val token = sessionStore.read(SessionKind.Owner)?.accessToken ?: return null
        // A subject " abc " becomes "melredor.offline_writes.abc.v1", so each owner subject gets a
        // separate queue.
        val subject = OwnerToken.subject(token)?.trim()?.takeIf { it.isNotBlank() } ?: return null
        return "melredor.offline_writes.$subject.v1"
    }
}
