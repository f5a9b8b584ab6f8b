/*
 * Outcome of a first submit; QueueConfirmationRequired asks whether to queue an offline ticket.
 */
package com.melredor.android.feature.support

sealed interface SupportTicketSubmissionResult {
    data class Submitted(val ticket: SupportTicket) : SupportTicketSubmissionResult

    data class QueueConfirmationRequired(val message: String) : SupportTicketSubmissionResult

    data class Failed(val message: String) : SupportTicketSubmissionResult
}
