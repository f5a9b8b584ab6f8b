/*
 * Collects inputs to start a verification, with nullable owner and trigger but a non-null reason.
 */
package com.melredor.android.core.verification

data class VerificationStartDraft(
    val ownerUserId: String?,
    val trigger: VerificationTriggerType?,
    val reason: String,
    val reportedBy: String? = null,
    val jurisdiction: String? = null,
    val legacyUserId: Long? = null,
)
