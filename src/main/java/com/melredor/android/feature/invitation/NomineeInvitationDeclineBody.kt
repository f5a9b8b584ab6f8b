/*
 * Body for declining; the repository passes a trimmed reason, or null if blank.
 */
package com.melredor.android.feature.invitation

data class NomineeInvitationDeclineBody(val reason: String? = null)
