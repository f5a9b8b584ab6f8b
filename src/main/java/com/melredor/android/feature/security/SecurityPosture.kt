package com.melredor.android.feature.security

/**
 * A posture snapshot built from one [PostureReading] per factor;
 * [total] is the number of [PostureFactor] values.
 */
data class SecurityPosture(val readings: List<PostureReading>) {
    /** Factors currently [PostureSignal.Enabled]. */
    val score: Int = readings.count { it.signal == PostureSignal.Enabled }

    /**
     * Counts the enum values, not readings, so a missing reading lowers score but never total.
     */
    val total: Int = PostureFactor.values().size

    /**
     * Any factor's signal came back [PostureSignal.Unknown]; the score
     * and band still count only known-Enabled factors.
     */
    val degraded: Boolean = readings.any { it.signal == PostureSignal.Unknown }

    /** The encryption factor reads [PostureSignal.Disabled]. */
    val encryptionLocked: Boolean = readings.any {
        // An Unknown encryption signal does not count as locked.
        it.factor == PostureFactor.Encryption && it.signal == PostureSignal.Disabled
    }

    /**
     * Unknown counts as not enabled. For example, three Enabled plus one Unknown gives Fair.
     * Duplicate readings can push score past 4.
     */
    val band: PostureBand = when {
        score >= 4 -> PostureBand.Strong
        score == 3 -> PostureBand.Fair
        else -> PostureBand.AtRisk
    }

    /**
     * The signal for [factor], or [PostureSignal.Unknown] if the
     * readings list doesn't have it.
     */
    fun signalOf(factor: PostureFactor): PostureSignal =
        readings.firstOrNull { it.factor == factor }?.signal ?: PostureSignal.Unknown
}
