/*
 * Drives an asset discovery screen through Loading, Content and Error states using the injected
 * API functions. Each public call first emits Loading, and emit both stores the new state and
 * passes it to onStateChange. After a successful create, confirm or reject, the pending and
 * confirmed lists are fetched again. The injected functions run directly on the caller's thread.
 */
package com.melredor.android.feature.assets

import com.melredor.android.core.network.ApiResult

class AssetDiscoveryViewModel(
    private val pendingCall: () -> ApiResult<List<AssetResponse>>,
    private val confirmedCall: () -> ApiResult<List<AssetResponse>>,
    private val createCall: (CreateAssetRequest) -> ApiResult<AssetResponse>,
    private val confirmCall: (Long) -> ApiResult<AssetResponse>,
    private val rejectCall: (Long, String?) -> ApiResult<AssetResponse>,
    private val onStateChange: (AssetDiscoveryState) -> Unit = {},
) {
    // Starts as Loading even before load() runs; only emit changes it.
    var state: AssetDiscoveryState = AssetDiscoveryState.Loading
        private set

    fun load() {
        refresh()
    }

    fun create(request: CreateAssetRequest) {
        mutate { createCall(request) }
    }

    fun confirm(assetId: Long) {
        mutate { confirmCall(assetId) }
    }

    fun reject(assetId: Long, reason: String? = null) {
        mutate { rejectCall(assetId, reason) }
    }

    private fun refresh() {
        emit(AssetDiscoveryState.Loading)
        runCatching {
            // Pending is fetched first; if it fails, confirmed is never requested, and Content
            // needs both calls to succeed.
            when (val pending = pendingCall()) {
                is ApiResult.Failure -> emit(AssetDiscoveryState.Error(pending.message))
                is ApiResult.Success -> when (val confirmed = confirmedCall()) {
                    is ApiResult.Failure -> emit(AssetDiscoveryState.Error(confirmed.message))
                    is ApiResult.Success -> emit(AssetDiscoveryState.Content(pending.value, confirmed.value))
                }
            }
        }.onFailure { err ->
            emit(AssetDiscoveryState.Error(err.message ?: DEFAULT_ERROR))
        }
    }

    private fun mutate(action: () -> ApiResult<AssetResponse>) {
        emit(AssetDiscoveryState.Loading)
        // A thrown exception with no message becomes Error(DEFAULT_ERROR); a Success result's
        // asset is dropped and both lists are reloaded instead.
        runCatching {
            action()
        }.onSuccess { result ->
            when (result) {
                is ApiResult.Success -> refresh()
                is ApiResult.Failure -> emit(AssetDiscoveryState.Error(result.message))
            }
        }.onFailure { err ->
            emit(AssetDiscoveryState.Error(err.message ?: DEFAULT_ERROR))
        }
    }

    // Setting state before the callback lets the listener read the same value back from state.
    private fun emit(next: AssetDiscoveryState) {
        state = next
        onStateChange(next)
    }

    private companion object {
        const val DEFAULT_ERROR = "Asset discovery unavailable"
    }
}
