/*
 * Holds a document id, upload URL, storage key and ttlMinutes value.
 */
package com.melredor.android.feature.documents

data class UploadUrlResponse(
    val documentId: String,
    val uploadUrl: String,
    val storageKey: String,
    val ttlMinutes: Int,
)
