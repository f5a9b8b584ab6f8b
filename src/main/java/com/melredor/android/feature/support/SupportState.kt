/*
 * Models support as exactly one of five states; only Content bundles system status, contact
 * config, FAQs and a ticket page together.
 */
package com.melredor.android.feature.support

/** States of the support feature. */
sealed interface SupportState {
    object Loading : SupportState

    data class Message(val message: String) : SupportState

    data class Error(val message: String) : SupportState

    data class QueueConfirmation(val message: String) : SupportState

    data class Content(
        val status: SystemStatus,
        val contactConfig: SupportContactConfig,
        val faqs: List<FaqEntry>,
        val tickets: TicketPage,
    ) : SupportState
}
