/*
 * Holds one signature request together with the signers attached to it.
 */
package com.melredor.android.feature.esign

/**
 * Only id must be given; other fields default to null, and signers defaults to an empty list.
 */
data class SignatureRequestDTO(
    val id: String,
    val documentId: String? = null,
    val documentHash: String? = null,
    val title: String? = null,
    val signingOrder: SigningOrder? = null,
    val status: SignatureRequestStatus? = null,
    val createdAt: String? = null,
    val completedAt: String? = null,
    val signers: List<SignerDTO> = emptyList()
)
