package com.melredor.android.feature.identitydocs

// The document value is sealed client-side under the documents vault category before it is
// submitted: the request carries the ciphertext and the wrapped DEK, not the plaintext value.
data class IdentityDocumentCreateRequest(
    val kind: String,
    val label: String,
    val encryptedBlob: String,
    val wrappedDek: String,
    val expiresAt: String?,
)
