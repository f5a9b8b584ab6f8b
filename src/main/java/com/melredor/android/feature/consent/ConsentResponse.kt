/*
 * A decoded consent record where only id is required; every other field defaults to null when
 * absent.
 */
package com.melredor.android.feature.consent

data class ConsentResponse(val id: String, val userId: String? = null, val consentType: String? = null, val status: String? = null, val version: Int? = null, val activeAt: String? = null, val cooldownEndsAt: String? = null, val expiresAt: String? = null, val createdAt: String? = null, val dataScopes: List<String>? = null)
