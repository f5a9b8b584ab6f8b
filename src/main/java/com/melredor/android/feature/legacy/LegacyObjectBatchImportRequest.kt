/*
 * Wraps a list of LegacyObjectImportRequest items to import together in one request.
 */
package com.melredor.android.feature.legacy

data class LegacyObjectBatchImportRequest(
    val items: List<LegacyObjectImportRequest>,
)
