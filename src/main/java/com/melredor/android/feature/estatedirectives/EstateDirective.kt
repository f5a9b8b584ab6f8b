/*
 * Holds one listed directive, whose text arrives only as the encryptedBlob ciphertext.
 */
package com.melredor.android.feature.estatedirectives

data class EstateDirective(
    val id: String,
    val kind: String,
    val label: String,
    val encryptedBlob: String,
    val signedAt: String?,
    val addedAt: String,
)
