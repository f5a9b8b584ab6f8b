/*
 * Carries a signer's email together with an optional display name.
 */
package com.melredor.android.feature.esign

data class SignerRequest(
    val email: String,
    val displayName: String? = null
)
