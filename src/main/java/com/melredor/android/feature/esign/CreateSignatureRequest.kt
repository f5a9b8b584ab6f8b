/*
 * Body for creating a request: the document, its hash, a title, the signing order and the signers.
 */
package com.melredor.android.feature.esign

data class CreateSignatureRequest(
    val documentId: String,
    val documentHash: String,
    val title: String,
    val signingOrder: SigningOrder,
    val signers: List<SignerRequest>,
)
