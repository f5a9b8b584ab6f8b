package com.melredor.android.feature.recovery

import com.squareup.moshi.Json

/**
 * Response to a [RecoveryInitiateRequest].
 */
data class RecoveryInitiateResponse(
    @Json(name = "recovery_id") val recoveryId: String,
    val status: String? = null,
    val message: String? = null,
    @Json(name = "expires_in_hours") val expiresInHours: Int? = null,
)
