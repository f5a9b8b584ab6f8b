package com.melredor.android.feature.lifecheck

/**
 * The result of a Check-in attempt.
 */
sealed interface CheckInOutcome {
    /** The Check-in was confirmed; [atMillis] is the confirmation time. */
    data class Confirmed(val atMillis: Long) : CheckInOutcome

    /**
     * The Check-in was not sent.
     *
     * [message] is the reason, [offline] tells whether the device was offline, and
     * [attemptedAtMillis] is the time of the attempt.
     */
    data class Unsent(
        val message: String,
        val offline: Boolean,
        val attemptedAtMillis: Long,
    ) : CheckInOutcome
}
