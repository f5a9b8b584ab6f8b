package com.melredor.android.feature.audit

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.Page

/**
 * Paged view of every sign-in (successful or not), filtered out of the audit stream.
 *
 * Each fetched page keeps only its sign-in events; [loadMore] appends those of the next page.
 */
class SignInHistoryViewModel(
    private val fetchActivity: (page: Int, size: Int) -> ApiResult<Page<AuditLogResponse>>,
    private val pageSize: Int = 50,
    private val onStateChange: (SignInHistoryState) -> Unit = {},
) {
    var state: SignInHistoryState = SignInHistoryState.Loading
        private set

    private var loaded: List<AuditLogResponse> = emptyList()
    private var currentPage = 0
    // Starts true so loadMore does nothing until a first page succeeds.
    private var isLast = true

    fun load() {
        emit(SignInHistoryState.Loading)
        // Cleared so a reload never keeps events from an earlier load.
        loaded = emptyList()
        fetch(page = 0, append = false)
    }

    /** Fetches the next page; a no-op once there is no older page to load. */
    fun loadMore() {
        if (isLast) return
        fetch(page = currentPage + 1, append = true)
    }

    private fun fetch(page: Int, append: Boolean) {
        when (val result = fetchActivity(page, pageSize)) {
            is ApiResult.Failure -> emit(SignInHistoryState.Error(result.message))
            is ApiResult.Success -> {
                // The server's page number is kept rather than the requested one.
                currentPage = result.value.number
                isLast = result.value.last
                // Filtering is per page, so a page may add no events while canLoadMore stays true.
                // For example, 50 fetched entries with 3 sign-ins add 3.
                val signIns = result.value.content.filter(::isSignInEvent)
                loaded = if (append) loaded + signIns else signIns
                emit(
                    SignInHistoryState.Content(
                        events = loaded,
                        failedCount = loaded.count(::isFailure),
                        canLoadMore = !isLast,
                    ),
                )
            }
        }
    }

    private fun emit(next: SignInHistoryState) {
        state = next
        onStateChange(next)
    }

    companion object {
        /** True when the event type contains a sign-in marker such as `LOGIN` or `SIGN_IN`. */
        fun isSignInEvent(log: AuditLogResponse): Boolean {
            val type = log.eventType.orEmpty().trim().uppercase()
            if (type.isEmpty()) return false
            // This is a substring match, so `LOGIN_FAILED` also counts as a sign-in.
            return SIGN_IN_MARKERS.any(type::contains)
        }

        /** A sign-in counts as failed when the event type or status says so. */
        fun isFailure(log: AuditLogResponse): Boolean {
            val type = log.eventType.orEmpty().trim().uppercase()
            if ("FAILED" in type || "FAILURE" in type) return true
            // A null status never matches. A padded lowercase status such as ` denied ` still
            // counts as failed.
            return log.status?.trim()?.uppercase() in FAILURE_STATUSES
        }

        private val SIGN_IN_MARKERS = listOf("LOGIN", "SIGN_IN", "SIGNIN", "LOGGED_IN")
        private val FAILURE_STATUSES = setOf("FAILURE", "FAILED", "DENIED", "ERROR", "BLOCKED")
    }
}
