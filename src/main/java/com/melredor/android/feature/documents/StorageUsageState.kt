/*
 * Models a storage usage view as loading, loaded figures, or an error message.
 */
package com.melredor.android.feature.documents

sealed interface StorageUsageState {
    object Loading : StorageUsageState

    /**
     * Unlike the response, the quota here is nullable, and the state adds a document count and a
     * DocumentSummary list.
     */
    data class Content(
        val usedBytes: Long,
        val quotaBytes: Long?,
        val documentCount: Int,
        val largest: List<DocumentSummary>,
        val planCode: String?,
    ) : StorageUsageState

    data class Error(val message: String) : StorageUsageState
}
