/*
 * Pairs an access token with a signature hash as one immutable value.
 */
package com.melredor.android.feature.esign

data class RecordSignatureRequest(
    val accessToken: String,
    val signatureHash: String,
)
