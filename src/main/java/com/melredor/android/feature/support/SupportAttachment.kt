/*
 * Describes a file attached to a support comment, with its name, type, size, uploader and Base64
 * content.
 */
package com.melredor.android.feature.support

/**
 * Every field is nullable and defaults to null.
 */
data class SupportAttachment(
    val id: Long? = null,
    val commentId: Long? = null,
    val fileName: String? = null,
    val contentType: String? = null,
    val sizeBytes: Long? = null,
    val uploadedBy: String? = null,
    val contentBase64: String? = null,
    val createdAt: String? = null,
)
