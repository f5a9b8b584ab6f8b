/*
 * Names a user, with optional new policies and expiry, both defaulting to null.
 */
package com.melredor.android.feature.consent

data class UpdateConsentRequest(
  val userId: String,
  val policies: List<ConsentPolicyRequest>? = null,
  val expiresAt: String? = null,
)
