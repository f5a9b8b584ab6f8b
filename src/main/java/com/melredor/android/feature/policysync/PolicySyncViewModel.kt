/*
 * Drives policy sync state from an injected fetch function. load first emits Loading and then
 * fetches, while refresh fetches without resetting, so the current state stays until the result
 * arrives. Each result is stored in state and passed to onStateChange.
 */
package com.melredor.android.feature.policysync

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.Page

class PolicySyncViewModel(
    private val fetchPolicies: () -> ApiResult<Page<PolicyDTO>>,
    private val onStateChange: (PolicySyncState) -> Unit = {},
) {
    var state: PolicySyncState = PolicySyncState.Loading
        private set

    fun load() {
        emit(PolicySyncState.Loading)
        fetchAndEmit()
    }

    fun refresh() {
        fetchAndEmit()
    }

    // fetchPolicies runs on the calling thread, and only the page's content list is kept.
    private fun fetchAndEmit() {
        when (val result = fetchPolicies()) {
            is ApiResult.Success -> emit(PolicySyncState.Content(result.value.content))
            is ApiResult.Failure -> emit(PolicySyncState.Error(result.message))
        }
    }

    private fun emit(next: PolicySyncState) {
        state = next
        onStateChange(next)
    }
}
