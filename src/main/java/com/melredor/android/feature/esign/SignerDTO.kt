/*
 * Holds one signer's details and outcome within a request.
 */
package com.melredor.android.feature.esign

/**
 * Every field is optional, and signingPosition defaults to zero when it is not given.
 */
data class SignerDTO(
    val id: String? = null,
    val email: String? = null,
    val displayName: String? = null,
    val signingPosition: Int = 0,
    val status: SignerStatus? = null,
    val signatureHash: String? = null,
    val declineReason: String? = null,
    val signedAt: String? = null
)
