/*
 * Body for accepting an invitation; the repository always sets consentAccepted to true.
 */
package com.melredor.android.feature.invitation

data class NomineeInvitationAcceptBody(
    val consentAccepted: Boolean,
    val contactEmail: String? = null,
    val contactPhone: String? = null,
)
