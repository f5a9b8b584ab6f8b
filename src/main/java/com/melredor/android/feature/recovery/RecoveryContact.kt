/*
 * JSON recovery contact where is_verified and holds_recovery_share map to Kotlin flags that
 * default to false and priority defaults to 0.
 */
package com.melredor.android.feature.recovery

import com.squareup.moshi.Json

data class RecoveryContact(
  val id: String,
  val name: String,
  val email: String? = null,
  val phone: String? = null,
  val relationship: String? = null,
  @param:Json(name = "is_verified") val isVerified: Boolean = false,
  val priority: Int = 0,
  @param:Json(name = "holds_recovery_share") val holdsRecoveryShare: Boolean = false,
)
