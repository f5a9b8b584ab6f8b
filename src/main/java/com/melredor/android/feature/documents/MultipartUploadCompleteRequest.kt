/*
 * Carries the list of completed parts sent to finish a multipart upload.
 */
package com.melredor.android.feature.documents

data class MultipartUploadCompleteRequest(
    val parts: List<CompletedPart>,
)
