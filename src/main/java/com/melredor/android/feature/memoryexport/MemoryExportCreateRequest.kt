/*
 * Request body for starting an export: a year and a format string.
 */
package com.melredor.android.feature.memoryexport

data class MemoryExportCreateRequest(val year: Int, val format: String)
