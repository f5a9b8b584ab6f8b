package com.melredor.android.feature.recovery

import com.squareup.moshi.Json

/**
 * Result of removing a recovery contact.
 */
data class RemoveRecoveryContactResponse(
    val removed: String? = null,
    @Json(name = "shares_marked_stale") val sharesMarkedStale: Int = 0,
    @Json(name = "armed_count") val armedCount: Int = 0,
    @Json(name = "required_count") val requiredCount: Int = 0,
    @Json(name = "recovery_ready") val recoveryReady: Boolean = false,
    val message: String? = null,
)
