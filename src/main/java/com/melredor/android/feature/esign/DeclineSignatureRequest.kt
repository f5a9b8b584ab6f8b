/*
 * Decline body sent with the access token from the tokenized link.
 */
package com.melredor.android.feature.esign

data class DeclineSignatureRequest(
    val accessToken: String,
    /** Optional free text. */
    val reason: String? = null,
)
