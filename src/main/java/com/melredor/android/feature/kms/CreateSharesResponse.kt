/*
 * Reply type that the API client decodes for KmsRepository.createShares.
 */
package com.melredor.android.feature.kms

data class CreateSharesResponse(
    val keyId: String,
    val totalShares: Int,
    val threshold: Int,
    val shares: List<ShareInfo>,
) {
    /**
     * Carries identifiers only, with no share code.
     */
    data class ShareInfo(
        val shareId: String,
        val recipientId: String,
        val shareIndex: Int,
    )
}
