/*
 * Credential returned by list, get, create and update calls; fields other than id, credentialType
 * and encryptedTitle may be null.
 */
package com.melredor.android.feature.credentials

data class CredentialResponse(
    val id: Long,
    val credentialType: String,
    val site: String? = null,
    val encryptedTitle: String,
    val encryptedDetails: String? = null,
    val encryptedNotes: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
)
