/*
 * Holds an asset link's id and reference; the note and creation time may be null.
 */
package com.melredor.android.feature.trusts

data class TrustAssetLinkResponse(
    val id: String,
    val assetRef: String,
    val encryptedNote: String? = null,
    val createdAt: String? = null
)
