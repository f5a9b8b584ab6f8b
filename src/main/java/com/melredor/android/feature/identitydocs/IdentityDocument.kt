package com.melredor.android.feature.identitydocs

// `id`, `kind`, `label` (a plain display title), `expiresAt` and `addedAt` are metadata; the
// sensitive value itself is carried only as ciphertext in [encryptedBlob].

data class IdentityDocument(
    val id: String,
    val kind: String,
    val label: String,
    val encryptedBlob: String,
    val expiresAt: String?,
    val addedAt: String,
)
