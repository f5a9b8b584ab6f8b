/*
 * Loads the audit trail page by page through the injected fetch function, and sets each new state
 * before passing it to the callback. load restarts from a given page with an empty list; loadMore
 * works only from shown content and appends the next page.
 */
package com.melredor.android.feature.audit

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.Page

/** Paged view of the audit activity trail. */
class AuditViewModel(
    private val fetchActivity: (page: Int, size: Int) -> ApiResult<Page<AuditLogResponse>>,
    private val pageSize: Int = 20,
    private val onStateChange: (AuditState) -> Unit = {},
) {
    var state: AuditState = AuditState.Loading
        private set

    fun load(page: Int = 0) {
        emit(AuditState.Loading)
        when (val result = fetchActivity(page, pageSize)) {
            is ApiResult.Success -> emit(result.value.toContent(emptyList()))
            is ApiResult.Failure -> emit(AuditState.Error(result.message))
        }
    }

    fun loadMore() {
        // Only continues from Content, so during Loading or Error it does nothing and a successful
        // load must come first.
        val current = state as? AuditState.Content ?: return
        if (current.last) return
        when (val result = fetchActivity(current.page + 1, pageSize)) {
            is ApiResult.Success -> emit(result.value.toContent(current.logs))
            is ApiResult.Failure -> emit(AuditState.Error(result.message))
        }
    }

    // Appends the fetched page after the existing logs, so 40 kept plus 20 fetched gives 60; page
    // takes the server's page number.
    private fun Page<AuditLogResponse>.toContent(existing: List<AuditLogResponse>) =
        AuditState.Content(
            logs = existing + content,
            page = number,
            last = last,
        )

    private fun emit(next: AuditState) {
        state = next
        onStateChange(next)
    }
}
