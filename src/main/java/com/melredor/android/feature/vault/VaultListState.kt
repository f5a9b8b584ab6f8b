/*
 * Represents vault list loading, loaded item summaries, or an error optionally flagged offline.
 */
package com.melredor.android.feature.vault

sealed interface VaultListState {
    object Loading : VaultListState
    data class Content(val items: List<VaultItemSummary>) : VaultListState
    data class Error(val message: String, val offline: Boolean = false) : VaultListState
}
