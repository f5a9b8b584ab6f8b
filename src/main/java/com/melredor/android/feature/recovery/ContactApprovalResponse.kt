package com.melredor.android.feature.recovery

import com.squareup.moshi.Json

/** Server response to a recovery contact's approval. */
data class ContactApprovalResponse(
    @Json(name = "recovery_id") val recoveryId: String? = null,
    val status: String? = null,
    val message: String? = null,
    @Json(name = "approvals_received") val approvalsReceived: Int = 0,
)
