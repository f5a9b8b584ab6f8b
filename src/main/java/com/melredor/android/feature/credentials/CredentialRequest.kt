/*
 * JSON body for credential create and update calls, serialized by Moshi with its fields as given.
 */
package com.melredor.android.feature.credentials

data class CredentialRequest(
    val credentialType: String,
    val site: String? = null,
    val encryptedTitle: String,
    val encryptedDetails: String? = null,
    val encryptedNotes: String? = null,
)
