/*
 * Request body holding a single access token, as an immutable data class.
 */
package com.melredor.android.feature.esign

data class PreviewSignatureRequest(
    val accessToken: String,
)
