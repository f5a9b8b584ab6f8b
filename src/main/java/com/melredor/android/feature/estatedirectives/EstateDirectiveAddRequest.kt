/*
 * Add-directive body; the repository serializes it into the request JSON.
 */
package com.melredor.android.feature.estatedirectives

data class EstateDirectiveAddRequest(
    val kind: String,
    val label: String,
    val encryptedBlob: String,
    val wrappedDek: String,
    val signedAt: String?,
)
