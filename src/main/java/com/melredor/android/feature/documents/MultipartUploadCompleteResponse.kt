/*
 * Holds the upload session id, document id, storage key and file size returned on completion.
 */
package com.melredor.android.feature.documents

data class MultipartUploadCompleteResponse(
    val uploadSessionId: String,
    val documentId: String,
    val storageKey: String,
    val fileSize: Long,
)
