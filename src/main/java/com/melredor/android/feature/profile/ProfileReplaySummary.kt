package com.melredor.android.feature.profile

/**
 * The outcome of replaying the queued profile edits.
 */
data class ProfileReplaySummary(
    val submitted: Int,
    val failed: Int,
    val stillQueued: Int,
)
