package com.melredor.android.feature.recovery

/**
 * Whether a recovery may proceed to the complete step.
 */
data class RecoveryEligibility(
    /** True once the server judges the recovery fit for the complete step */
    val eligible: Boolean = false,
    /** Human readable reason when not yet eligible (e.g. cooling-off) */
    val reason: String? = null,
    /** Timestamp at which the cooling-off period ends, if reported */
    val cooldownEndsAt: String? = null,
    /** Daily recovery attempt limit */
    val dailyLimit: Long = 0,
    /** Attempts this account has already consumed today */
    val usedToday: Long = 0,
)
