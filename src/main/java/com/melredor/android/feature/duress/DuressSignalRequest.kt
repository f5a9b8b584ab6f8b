/*
 * Body for the duress signal, pairing a challenge id with its signed proof.
 */
package com.melredor.android.feature.duress

data class DuressSignalRequest(
    val challengeId: String,
    val challengeProof: String,
)
