package com.melredor.android.feature.documents

/** Download manifest with aggregate size. */
data class DownloadManifestResponse(
    val entries: List<DownloadManifestEntry> = emptyList(),
    val totalBytes: Long = 0,
    val ttlMinutes: Int = 0,
)
