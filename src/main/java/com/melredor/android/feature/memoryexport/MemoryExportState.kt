/*
 * Screen state: whether a call is running, the last error text and the known exports.
 */
package com.melredor.android.feature.memoryexport

data class MemoryExportState(
    val busy: Boolean = false,
    val error: String? = null,
    val records: List<MemoryExportStatus> = emptyList(),
)
