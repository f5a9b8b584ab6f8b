package com.melredor.android.feature.documents

/** A single part upload URL within a multipart upload session. */
data class MultipartPartUrlResponse(
    val uploadSessionId: String,
    val partNumber: Int,
    val contentLength: Long,
    val uploadUrl: String,
    val ttlMinutes: Int = 0,
)
