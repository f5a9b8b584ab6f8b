/*
 * Every field is optional and defaults to null, so any combination can be set.
 */
package com.melredor.android.feature.consent

data class ValidateConsentRequest(
  val userId: String? = null,
  val recipientId: String? = null,
  val dataScope: String? = null,
  val trigger: String? = null,
)
