/*
 * Status row for one document; title and ciphertextBytes may be null, and hasChecksum defaults to
 * false.
 */
package com.melredor.android.feature.documents

data class DocumentIntegrityRow(
    val documentId: String,
    val title: String? = null,
    val status: String,
    val ciphertextBytes: Long? = null,
    val hasChecksum: Boolean = false
)
