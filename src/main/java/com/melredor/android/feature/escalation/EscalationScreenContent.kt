/*
 * Screen state holding the events, the id of an event being worked on, and an optional message.
 */
package com.melredor.android.feature.escalation

data class EscalationScreenContent(
    val events: List<EscalationEvent> = emptyList(),
    val workingId: String? = null,
    val message: String? = null,
) : EscalationScreenState {
    /** Events that are still open. */
    val open: List<EscalationEvent> get() = events.filter { it.isOpen }
    val isEmpty: Boolean get() = events.isEmpty()
}
