/*
 * Carries a client rewrap envelope reference and its proof, both required strings.
 */
package com.melredor.android.feature.recovery

data class RecoveryCompletionRequest(
  val clientRewrapEnvelopeRef: String,
  val clientRewrapProof: String,
)
