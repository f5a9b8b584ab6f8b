/*
 * Describes a file to upload by name, MIME type and byte size.
 */
package com.melredor.android.feature.documents

data class UploadUrlRequest(
    val fileName: String,
    val mimeType: String,
    val fileSize: Long,
)
