/*
 * Request body that KmsRepository.createShares serializes to JSON; recipientPublicKeys may be
 * omitted.
 */
package com.melredor.android.feature.kms

data class CreateSharesRequest(
    val keyId: String,
    val recipientIds: List<String>,
    val threshold: Int,
    val recipientPublicKeys: List<String>? = null,
)
