package com.melredor.android.feature.recovery

import com.squareup.moshi.Json

/**
 * The user's recovery contacts with raw counts of how many are armed and how
 * many are required (three unless the server says otherwise).
 */

data class RecoveryContactsResponse(
    val contacts: List<RecoveryContact>,
    val count: Int,
    @Json(name = "armed_count") val armedCount: Int = 0,
    @Json(name = "required_count") val requiredCount: Int = 3,
    @Json(name = "recovery_ready") val recoveryReady: Boolean = false,
) {
    /** Whether the server reports recovery ready and the full quorum is armed. */
    val ready: Boolean
        get() = recoveryReady && requiredCount > 0 && armedCount >= requiredCount
}
