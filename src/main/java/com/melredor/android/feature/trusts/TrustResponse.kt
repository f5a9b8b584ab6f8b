/*
 * Models a trust record: id, encryptedName, trustType and status are required, while other fields
 * are nullable or, for parties and assetLinks, default to empty lists.
 */
package com.melredor.android.feature.trusts

data class TrustResponse(
    val id: String,
    val userId: String? = null,
    val encryptedName: String,
    val encryptedTerms: String? = null,
    val trustType: String,
    val jurisdiction: String? = null,
    val status: String,
    val version: Long? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val parties: List<TrustPartyResponse> = emptyList(),
    val assetLinks: List<TrustAssetLinkResponse> = emptyList(),
)
