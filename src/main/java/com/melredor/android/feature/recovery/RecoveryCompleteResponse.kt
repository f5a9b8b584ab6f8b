/*
 * Recovery completion reply: recovery_id maps to recoveryId; status and message are optional.
 */
package com.melredor.android.feature.recovery

import com.squareup.moshi.Json

data class RecoveryCompleteResponse(
  @param:Json(name = "recovery_id") val recoveryId: String,
  val status: String? = null,
  val message: String? = null,
)
