package com.melredor.android.feature.invitation

/** API invitation response records. */
data class NomineeInvitationResponse(
    val invitationId: String? = null,
    val nomineePublicId: String? = null,
    val invitationStatus: String? = null,
    val invitedAt: String? = null,
    val expiresAt: String? = null,
)
