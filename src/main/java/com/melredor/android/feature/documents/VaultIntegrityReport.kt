/*
 * Document counts and per-document rows, each defaulting to zero or empty.
 */
package com.melredor.android.feature.documents

data class VaultIntegrityReport(
    val totalDocuments: Int = 0,
    val healthy: Int = 0,
    val issues: Int = 0,
    val documents: List<DocumentIntegrityRow> = emptyList(),
)
