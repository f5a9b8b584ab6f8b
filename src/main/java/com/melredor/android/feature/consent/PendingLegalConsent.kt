/*
 * Holds the accepted version, acceptance time and marketing choice that SignupConsentStore
 * persists.
 */
package com.melredor.android.feature.consent

data class PendingLegalConsent(
    val version: String,
    val acceptedAt: String,
    val marketing: Boolean,
)
