package com.melredor.android.feature.outreach

/** What the invitee screen renders. */
sealed interface OutreachAckState {

    /**
     * Emitted at the start of every load and stays until the view call returns.
     */
    data object Loading : OutreachAckState

    /** The link is unusable. */
    data class Invalid(val message: String, val offline: Boolean = false) : OutreachAckState

    /**
     * A live invitation. [recipientName] and [personalNote] are null when the server sends
     * none (or blank).
     */
    data class Content(
        val recipientName: String?,
        val personalNote: String?,
        val accepted: Boolean?,
        val alreadyResponded: Boolean,
        val working: Boolean = false,
        val message: String? = null,
    ) : OutreachAckState {
        /** Responding is allowed only once and never while a call is in flight. */
        val canRespond: Boolean get() = !working && !alreadyResponded
    }
}
