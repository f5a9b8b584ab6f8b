package com.melredor.android.feature.audit

/**
 * Sign-in history is the slice of the audit stream that records user sign-ins, together with
 * how many of those attempts failed.
 */
sealed interface SignInHistoryState {
    /**
     * Shown at the start of a fresh load; loadMore never emits it.
     */
    object Loading : SignInHistoryState
    data class Error(val message: String) : SignInHistoryState

    /** [events] are only the sign-in attempts; [failedCount] is how many of them did not succeed. */
    data class Content(
        val events: List<AuditLogResponse>,
        val failedCount: Int,
        val canLoadMore: Boolean,
    ) : SignInHistoryState
}
