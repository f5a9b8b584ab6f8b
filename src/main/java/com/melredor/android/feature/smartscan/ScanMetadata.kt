package com.melredor.android.feature.smartscan

/**
 * On-device metadata blob stored in the document's encryptedMetadata field.
 * Contains every extracted field with a non-blank value, regardless of confidence.
 */
data class ScanMetadata(
    val v: Int = 1,
    val docType: String? = null,
    val tags: List<String> = emptyList(),
    val fields: Map<String, String> = emptyMap(),
)
