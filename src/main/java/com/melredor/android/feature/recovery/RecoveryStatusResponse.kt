/*
 * Moshi maps the snake_case keys of a recovery status reply. Absent fields fall back to null,
 * false or zero.
 */
package com.melredor.android.feature.recovery

import com.squareup.moshi.Json

data class RecoveryStatusResponse(
    @Json(name = "recovery_id") val recoveryId: String,
    val status: String? = null,
    @Json(name = "identity_verified") val identityVerified: Boolean = false,
    @Json(name = "approvals_received") val approvalsReceived: Int = 0,
    @Json(name = "approvals_required") val approvalsRequired: Int = 0,
    @Json(name = "key_reconstructed") val keyReconstructed: Boolean = false
)
