package com.melredor.android.feature.recovery

import com.squareup.moshi.Json

/**
 * publicKeyFingerprint plays no part in isArmed, so a contact without a fingerprint can still
 * count as armed.
 */
data class RecoveryContactInput(
  val name: String,
  val email: String? = null,
  val phone: String? = null,
  val relationship: String? = null,
  @Json(name = "public_key") val publicKey: String? = null,
  @Json(name = "public_key_fingerprint") val publicKeyFingerprint: String? = null,
  @Json(name = "encrypted_share") val encryptedShare: String? = null,
  @Json(name = "share_hash") val shareHash: String? = null,
) {
  /**
   * True only when the public key, the encrypted share and the share hash
   * are all present and not blank.
   */
  fun isArmed(): Boolean =
    !publicKey.isNullOrBlank() && !encryptedShare.isNullOrBlank() && !shareHash.isNullOrBlank()
}
