/*
 * Loading blocks on the report call, publishing Loading first and then Content or Error, while
 * keeping the latest state readable.
 */
package com.melredor.android.feature.documents

import com.melredor.android.core.network.ApiResult

/**
 * Loads the [VaultIntegrityReport] through [reportCall] and publishes each resulting state
 * through [onStateChange].
 */
class VaultIntegrityViewModel(
    private val reportCall: () -> ApiResult<VaultIntegrityReport>,
    private val onStateChange: (VaultIntegrityState) -> Unit = {},
) {

    var state: VaultIntegrityState = VaultIntegrityState.Loading
        private set

    fun load() {
        // Emitted before the call so observers see Loading on every reload, not just the first.
        emit(VaultIntegrityState.Loading)
        when (val result = reportCall()) {
            is ApiResult.Success -> emit(VaultIntegrityState.Content(result.value))
            is ApiResult.Failure -> emit(VaultIntegrityState.Error(result.message))
        }
    }

    // Sets state before notifying, so a callback that reads state sees the new value.
    private fun emit(next: VaultIntegrityState) {
        state = next
        onStateChange(next)
    }
}
