/*
 * Holds a consent's user, type, legal text and signature; policies and expiry default to null.
 */
package com.melredor.android.feature.consent

data class CreateConsentRequest(
  val userId: String,
  val consentType: String,
  val legalText: String,
  val signature: String,
  val policies: List<ConsentPolicyRequest>? = null,
  val expiresAt: String? = null,
)
