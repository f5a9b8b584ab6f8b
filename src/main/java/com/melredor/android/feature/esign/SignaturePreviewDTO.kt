/*
 * All fields default, so any subset can be given: missing text and enums stay null,
 * signingPosition becomes 0, awaitingThisSigner false.
 */
package com.melredor.android.feature.esign

data class SignaturePreviewDTO(
    val title: String? = null,
    val documentHash: String? = null,
    val status: SignatureRequestStatus? = null,
    val signingOrder: SigningOrder? = null,
    val displayName: String? = null,
    val signerStatus: SignerStatus? = null,
    val signingPosition: Int = 0,
    val awaitingThisSigner: Boolean = false,
    val createdAt: String? = null,
)
