package com.melredor.android.core.offline

/**
 * One pending write in [OfflineWriteQueue]: the operation it belongs to, its JSON payload and when
 * it was queued.
 */
data class OfflineWriteEntry(
    val id: String,
    val operation: String,
    val payloadJson: String,
    val createdAtEpochMs: Long,
    val idempotency: OfflineWriteIdempotency,
    val idempotencyKey: String? = null,
)
