/*
 * Outcome of retrying a queued ticket: created ticket or failure message.
 */
package com.melredor.android.feature.support

sealed interface SupportTicketRetryResult {
    data class Submitted(val ticket: SupportTicket) : SupportTicketRetryResult

    data class Failed(val message: String) : SupportTicketRetryResult
}
