package com.melredor.android.core.alive

import kotlin.ranges.coerceAtLeast

/**
 * How a nominee is told about the owner's inactivity.
 */
enum class NomineeNotificationRule {
    Immediately,
    After7Days,
    After14Days,
    After30Days,

    /** Requires manual verification before any notification. */
    OnlyAfterManualVerification,

    /** Requires death verification before any notification. */
    OnlyAfterDeathVerification,

    /** Never notify on inactivity. */
    Never,

    /** User picks the exact number of days. */
    Custom,
    ;

    /**
     * The number of inactive days after which a nominee is notified under this
     * rule, or [DisabledInactivityNotification] when this rule is not
     * expressible as a plain day count (manual/death verification, or no
     * automatic notification at all).
     */
    fun inactivityNotifyAfterDays(warningAfterDays: Int, customDays: Int): Int = when (this) {
        // Immediately still waits for the warning period, floored at one day: warningAfterDays 0
        // gives 1.
        Immediately -> warningAfterDays.coerceAtLeast(1)
        After7Days -> 7
        After14Days -> 14
        After30Days -> 30
        // Custom days below one become one, so zero or negative input never disables notification.
        Custom -> customDays.coerceAtLeast(1)
        Never, OnlyAfterManualVerification, OnlyAfterDeathVerification -> DisabledInactivityNotification
    }

    /**
     * Never also returns the disabled value but is not verification-gated.
     */
    val isVerificationGated: Boolean
        get() = this == OnlyAfterManualVerification || this == OnlyAfterDeathVerification

    companion object {
        /** A negative value means "do not notify on inactivity". */
        const val DisabledInactivityNotification: Int = -1
    }
}
