package com.melredor.android.feature.recovery

/**
 * Where the contact-approval screen is in the request-and-approve flow. The screen
 * starts [Idle] until a challenge has been fetched for the supplied approval token.
 */
sealed interface ContactApprovalState {

    /** Nothing fetched yet - the screen is about to load (or shows the fetch button). */
    object Idle : ContactApprovalState

    /** A request is in flight (fetching the challenge or submitting the recorded decision). */
    object Busy : ContactApprovalState

    /**
     * The server returned a usable challenge for the supplied approval token.
     * [error] is a message to show after a failed attempt, e.g. a rejected phrase.
     */
    data class Ready(
        val challenge: ContactApprovalChallengeResponse,
        val error: String? = null,
    ) : ContactApprovalState

    /** The request could not be read or the challenge cannot be used. */
    data class Error(val message: String) : ContactApprovalState

    /**
     * The approval was accepted by the server.
     *
     * @param message the server's confirmation line.
     */
    data class Approved(val message: String?) : ContactApprovalState

    /**
     * The rejection was accepted by the server.
     *
     * @param message the server's confirmation line.
     */
    data class Rejected(val message: String?) : ContactApprovalState
}
