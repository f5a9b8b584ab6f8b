/*
 * Stores pending ticket-creation requests as JSON payloads in the shared OfflineWriteQueue, tagged
 * with one operation name so that entries for other operations are ignored. Both enqueue and list
 * build QueuedSupportTicket from the queue entry's id, timestamp and idempotency data, so the two
 * views of a ticket match.
 */
package com.melredor.android.feature.support

import com.melredor.android.core.offline.OfflineWriteIdempotency
import com.melredor.android.core.offline.OfflineWriteQueue
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Offline queue for support ticket creation, stored as entries of the shared [OfflineWriteQueue].
 * Entries whose payload can't be decoded are skipped when listing.
 */
class SupportTicketOfflineQueue(
    private val queue: OfflineWriteQueue,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    private val requestAdapter = moshi.adapter(CreateTicketRequest::class.java)

    /**
     * Filtering by operation comes first, so only this feature's payloads reach the request
     * adapter.
     */
    fun list(): List<QueuedSupportTicket> = queue.list().filter {
        it.operation == OPERATION_CREATE_TICKET
    }.mapNotNull { entry ->
        val request = runCatching { requestAdapter.fromJson(entry.payloadJson) }.getOrNull()
            ?: return@mapNotNull null
        QueuedSupportTicket(
            queueId = entry.id,
            request = request,
            createdAtEpochMs = entry.createdAtEpochMs,
            idempotency = entry.idempotency,
            idempotencyKey = entry.idempotencyKey,
        )
    }

    fun enqueue(request: CreateTicketRequest): QueuedSupportTicket? {
        val payload = requestAdapter.toJson(request)
        // Entries are marked NonIdempotent, and a null result from the shared queue makes this
        // method return null too.
        val entry = queue.enqueue(
            operation = OPERATION_CREATE_TICKET,
            payloadJson = payload,
            idempotency = OfflineWriteIdempotency.NonIdempotent,
        ) ?: return null
        return QueuedSupportTicket(
            queueId = entry.id,
            request = request,
            createdAtEpochMs = entry.createdAtEpochMs,
            idempotency = entry.idempotency,
            idempotencyKey = entry.idempotencyKey,
        )
    }

    fun remove(queueId: String): Boolean = queue.remove(queueId)

    private companion object {
        // list matches this value exactly, so changing it would leave entries stored under the old
        // name unlisted.
        const val OPERATION_CREATE_TICKET = "support.createTicket"
    }
}
