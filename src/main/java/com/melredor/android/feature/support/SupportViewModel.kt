/*
 * Drives the support screen from injected loader and submission functions, sending each new
 * SupportState to onStateChange and keeping the latest for getState. load fetches status, contact
 * config, FAQs and tickets in that order and shows Content only when all four succeed. Submit,
 * confirm and retry emit a message or error and reload only on success; dismiss always reloads.
 * The callback therefore sees a Message followed at once by Content or Error from the reload.
 */
package com.melredor.android.feature.support

import com.melredor.android.core.network.ApiResult

class SupportViewModel(
    private val loadStatus: () -> ApiResult<SystemStatus>,
    private val loadContactConfig: () -> ApiResult<SupportContactConfig>,
    private val loadFaqs: () -> ApiResult<List<FaqEntry>>,
    private val loadTickets: () -> ApiResult<TicketPage>,
    private val submitTicket: (CreateTicketRequest) -> SupportTicketSubmissionResult,
    private val confirmQueue: () -> QueuedSupportTicket?,
    private val dismissQueue: () -> Unit,
    private val retryTicket: (String) -> SupportTicketRetryResult,
    private val onStateChange: (SupportState) -> Unit = {},
) {
    private var state: SupportState = SupportState.Loading

    fun getState(): SupportState = state

    fun load() {
        // The first failing call stops loading and emits its error, and later loaders are not
        // called.
        val status = when (val result = loadStatus()) {
            is ApiResult.Success -> result.value
            is ApiResult.Failure -> return emit(SupportState.Error(result.message))
        }
        val contact = when (val result = loadContactConfig()) {
            is ApiResult.Success -> result.value
            is ApiResult.Failure -> return emit(SupportState.Error(result.message))
        }
        val faqs = when (val result = loadFaqs()) {
            is ApiResult.Success -> result.value
            is ApiResult.Failure -> return emit(SupportState.Error(result.message))
        }
        val tickets = when (val result = loadTickets()) {
            is ApiResult.Success -> result.value
            is ApiResult.Failure -> return emit(SupportState.Error(result.message))
        }
        emit(SupportState.Content(status, contact, faqs, tickets))
    }

    fun submit(request: CreateTicketRequest) {
        // Subject and description are trimmed before submitting; copy passes the other fields
        // through unchanged.
        val normalized = request.copy(
            subject = request.subject.trim(),
            description = request.description.trim(),
        )
        when (val result = submitTicket(normalized)) {
            is SupportTicketSubmissionResult.Submitted -> {
                // A ticket number 4521 shows as "#4521"; with no number the message is "OK".
                emit(SupportState.Message(result.ticket.ticketNumber?.let { "#$it" } ?: "OK"))
                load()
            }
            is SupportTicketSubmissionResult.QueueConfirmationRequired -> {
                // No reload here, so the screen stays on the confirmation prompt until confirm or
                // dismiss.
                emit(SupportState.QueueConfirmation(result.message))
            }
            is SupportTicketSubmissionResult.Failed -> {
                emit(SupportState.Error(result.message))
            }
        }
    }

    fun confirmQueuedTicket() {
        val queued = confirmQueue()
        // Null from confirmQueue is reported as not found, whatever its cause.
        if (queued == null) {
            emit(SupportState.Error("Queued support ticket not found"))
        } else {
            emit(SupportState.Message("Queued ticket ${queued.request.subject} saved"))
            load()
        }
    }

    fun dismissQueuedTicket() {
        dismissQueue()
        load()
    }

    fun retryQueued(queueId: String) {
        when (val result = retryTicket(queueId)) {
            is SupportTicketRetryResult.Submitted -> {
                emit(SupportState.Message(result.ticket.ticketNumber?.let { "#$it" } ?: "OK"))
                load()
            }
            is SupportTicketRetryResult.Failed -> emit(SupportState.Error(result.message))
        }
    }

    // Updates state before notifying, so getState inside the callback returns the new state.
    private fun emit(next: SupportState) {
        state = next
        onStateChange.invoke(next)
    }
}
