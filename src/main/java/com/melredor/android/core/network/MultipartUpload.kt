package com.melredor.android.core.network

/**
 * A multipart upload: one file part plus optional plain form fields.
 */
public data class MultipartUpload(
    val filePartName: String,
    val fileName: String,
    val mimeType: String,
    val bytes: ByteArray,
    val fields: Map<String, String> = emptyMap(),
)
