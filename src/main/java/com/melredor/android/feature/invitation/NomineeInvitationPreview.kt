/*
 * Invitation summary returned by preview, accept and decline; every field may be absent.
 */
package com.melredor.android.feature.invitation

data class NomineeInvitationPreview(
    val ownerDisplayName: String? = null,
    val role: String? = null,
    val whatIsAsked: List<String> = emptyList(),
    val expiresAt: String? = null,
)
