/*
 * Holds the file name, MIME type, total size and part size used to start a multipart upload.
 */
package com.melredor.android.feature.documents

data class MultipartUploadInitRequest(
    val fileName: String,
    val mimeType: String,
    val fileSize: Long,
    val partSize: Long,
)
