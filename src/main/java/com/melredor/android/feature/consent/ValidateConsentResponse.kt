/*
 * Holds the outcome of a consent validation call; every field is nullable and defaults to null, so
 * absent fields stay null.
 */
package com.melredor.android.feature.consent

data class ValidateConsentResponse(
    val allowed: Boolean? = null,
    val consentId: String? = null,
    val userId: String? = null,
    val recipientId: String? = null,
    val dataScope: String? = null,
    val expiresAt: String? = null,
    val cachedResult: Boolean? = null,
    val latencyMs: Long? = null,
    val reason: String? = null,
    val validatedAt: String? = null,
    val timestamp: String? = null,
)
