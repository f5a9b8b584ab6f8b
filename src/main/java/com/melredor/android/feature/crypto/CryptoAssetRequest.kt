/*
 * Payload for creating or updating a crypto asset; only chain, walletType and encryptedLabel must
 * be given.
 */
package com.melredor.android.feature.crypto

data class CryptoAssetRequest(
    val chain: String,
    val walletType: String,
    val publicAddress: String? = null,
    val encryptedLabel: String,
    val encryptedSeed: String? = null,
    val encryptedNotes: String? = null,
)
