/*
 * Asset record as the server returns it: the request fields plus a numeric id and optional
 * timestamp strings.
 */
package com.melredor.android.feature.crypto

data class CryptoAssetResponse(
    val id: Long,
    val chain: String,
    val walletType: String,
    val publicAddress: String? = null,
    val encryptedLabel: String,
    val encryptedSeed: String? = null,
    val encryptedNotes: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
)
