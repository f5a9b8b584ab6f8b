/*
 * Pairs an asset reference with an encrypted note, which defaults to null.
 */
package com.melredor.android.feature.trusts

data class TrustAssetLinkRequest(
    val assetRef: String,
    val encryptedNote: String? = null
)
