package com.melredor.android.feature.support

import com.melredor.android.core.offline.OfflineWriteIdempotency

/**
 * Support ticket waiting in the offline queue, together with its [request].
 */
data class QueuedSupportTicket(
    val queueId: String,
    val request: CreateTicketRequest,
    val createdAtEpochMs: Long,
    val idempotency: OfflineWriteIdempotency,
    val idempotencyKey: String? = null,
)
