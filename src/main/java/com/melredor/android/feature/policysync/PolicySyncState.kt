package com.melredor.android.feature.policysync

/**
 * UI states: loading, a loaded list of policies, or an error message.
 */
sealed interface PolicySyncState {
    object Loading : PolicySyncState
    data class Content(val policies: List<PolicyDTO>) : PolicySyncState
    data class Error(val message: String) : PolicySyncState
}
