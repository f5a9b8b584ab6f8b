/*
 * Status of one export; the link and expiry are optional and default to null.
 */
package com.melredor.android.feature.memoryexport

data class MemoryExportStatus(
    val exportId: String,
    val status: String,
    val downloadUrl: String? = null,
    val expiresAt: String? = null,
)
