/*
 * Old and new key ids, plus a message, from a rotation.
 */
package com.melredor.android.feature.kms

data class RotateKeyResponse(
    val oldKeyId: String,
    val newKeyId: String,
    val message: String,
)
