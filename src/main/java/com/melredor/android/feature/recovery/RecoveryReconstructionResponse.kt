/*
 * Server reply to a recorded client reconstruction; @Json maps the snake_case keys, and absent
 * fields take their defaults.
 */
package com.melredor.android.feature.recovery

import com.squareup.moshi.Json

data class RecoveryReconstructionResponse(
    @Json(name = "recovery_id")
    val recoveryId: String,
    val status: String? = null,
    @Json(name = "key_reconstructed")
    val keyReconstructed: Boolean = false,
    val message: String? = null,
)
