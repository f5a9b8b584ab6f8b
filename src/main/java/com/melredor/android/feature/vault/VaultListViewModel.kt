package com.melredor.android.feature.vault

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isOffline

/**
 * Plain view-model for the Vault item list. Owns nothing Android-specific — the host passes the
 * backend call (and an optional state listener), so this class is unit-testable without the
 * framework.
 */
class VaultListViewModel(
    private val listItems: () -> ApiResult<List<VaultItemSummary>>,
    private val onStateChange: (VaultListState) -> Unit = {},
) {
    var state: VaultListState = VaultListState.Loading
        private set

    fun load() {
        // Loading is emitted before the synchronous call, so a listener sees Loading on every
        // reload, even when the previous state was Content.
        emit(VaultListState.Loading)
        when (val result = listItems()) {
            is ApiResult.Success -> emit(VaultListState.Content(result.value))
            is ApiResult.Failure -> emit(VaultListState.Error(result.message, result.isOffline()))
        }
    }

    // State is assigned before the listener runs, so a listener that reads state sees the new
    // value.
    private fun emit(next: VaultListState) {
        state = next
        onStateChange(next)
    }
}
