package com.melredor.android.core.alive

/**
 * Pure, Android-free decisions for passive device signals: whether a check is
 * due and which activity type to report.
 */
object PassiveSignalDecision {

    private const val SecondsPerDay = 86_400L

    /**
     * True when the configured interval has fully elapsed since the last
     * recorded interaction. Returns false while suppressed or when no
     * interval/interaction is known.
     */
    fun isCheckDue(
        lastActiveAtEpochSec: Long,
        nowEpochSec: Long,
        intervalDays: Int,
        suppressed: Boolean,
    ): Boolean {
        // A non-positive last-active time is treated as unknown, not as the epoch.
        if (suppressed || intervalDays <= 0 || lastActiveAtEpochSec <= 0L) return false
        // The Long constant makes this product Long, avoiding Int overflow. Example: interval 3
        // days needs 259,200 seconds since last activity.
        return (nowEpochSec - lastActiveAtEpochSec) >= intervalDays * SecondsPerDay
    }

    /**
     * With step data report DEVICE_ACTIVITY; otherwise a bare app-open
     * heartbeat.
     */
    fun activityTypeFor(hasStepData: Boolean): String =
        if (hasStepData) "DEVICE_ACTIVITY" else "APP_OPEN"

    /**
     * The last interaction time and today's step count (0 when unknown).
     */
    fun metadata(lastInteractionEpochSec: Long, stepCountToday: Int?): String =
        "lastInteraction=$lastInteractionEpochSec;steps=${stepCountToday ?: 0}"
}
