/*
 * Pairs the user whose consent is revoked with the reason given.
 */
package com.melredor.android.feature.consent

data class RevokeConsentRequest(
  val userId: String,
  val reason: String,
)
