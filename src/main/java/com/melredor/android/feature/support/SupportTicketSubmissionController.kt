/*
 * Submits support tickets through the gateway. When the gateway reports the device offline, it
 * holds the request until the caller confirms or dismisses queueing it. The single pending request
 * lives in pendingQueueRequest: submit sets or clears it, confirmQueueingPendingTicket moves it
 * into the offline queue, and dismissPendingQueueing drops it. Queued tickets are retried by id
 * and leave the queue only when the retry succeeds.
 */
package com.melredor.android.feature.support

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory

class SupportTicketSubmissionController(
    private val ticketGateway: SupportTicketCreateGateway,
    private val offlineQueue: SupportTicketOfflineQueue,
) {
    /**
     * Only the latest offline submission is kept, so a second offline submit replaces the first if
     * it was never confirmed.
     */
    private var pendingQueueRequest: CreateTicketRequest? = null

    fun queuedTickets(): List<QueuedSupportTicket> = offlineQueue.list()

    fun submit(request: CreateTicketRequest): SupportTicketSubmissionResult {
        return when (val result = ticketGateway.createTicket(request)) {
            is ApiResult.Success -> {
                pendingQueueRequest = null
                SupportTicketSubmissionResult.Submitted(result.value)
            }
            is ApiResult.Failure -> {
                if (result.category == ErrorCategory.Offline) {
                    pendingQueueRequest = request
                    SupportTicketSubmissionResult.QueueConfirmationRequired(result.message)
                } else {
                    pendingQueueRequest = null
                    SupportTicketSubmissionResult.Failed(result.message)
                }
            }
        }
    }

    fun confirmQueueingPendingTicket(): QueuedSupportTicket? {
        val request = pendingQueueRequest ?: return null
        val queued = offlineQueue.enqueue(request)
        // If enqueue returns null the request stays pending, so confirmation can be tried again.
        if (queued != null) {
            pendingQueueRequest = null
        }
        return queued
    }

    fun dismissPendingQueueing() {
        pendingQueueRequest = null
    }

    fun retryQueuedTicket(queueId: String): SupportTicketRetryResult {
        val queued = offlineQueue.list().firstOrNull { it.queueId == queueId }
            ?: return SupportTicketRetryResult.Failed("Queued support ticket not found")
        return when (val result = ticketGateway.createTicket(queued.request)) {
            is ApiResult.Success -> {
                offlineQueue.remove(queueId)
                SupportTicketRetryResult.Submitted(result.value)
            }
            is ApiResult.Failure -> SupportTicketRetryResult.Failed(result.message)
        }
    }
}
