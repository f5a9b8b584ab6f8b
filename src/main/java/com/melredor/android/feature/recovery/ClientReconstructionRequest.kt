/*
 * Carries a recovered key commitment and reconstruction proof, both required strings.
 */
package com.melredor.android.feature.recovery

data class ClientReconstructionRequest(
    val recoveredKeyCommitment: String,
    val reconstructionProof: String,
)
