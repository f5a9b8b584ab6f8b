/*
 * Holds three separate yes/no acceptance flags, one per consent notice.
 */
package com.melredor.android.core.auth

data class AuthFlowConsentDraft(
    val acceptedTerms: Boolean,
    val acceptedPrivacyPolicy: Boolean,
    val acceptedZeroKnowledgeNotice: Boolean,
)
