/*
 * Calls arrive as injected functions rather than the repository itself, so any lambdas returning
 * ApiResult can drive the screen. Every change goes through emit, which sets state before telling
 * the listener. A successful mutation re-enters load, so one markRead yields Loading, then Content
 * or Error.
 */
package com.melredor.android.feature.notifications

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isOffline

/**
 * Pure JVM notifications state machine over the [NotificationsRepository] calls.
 * Every mutation is followed by a reload; any failure becomes an error state,
 * flagged offline when applicable.
 */
class NotificationsViewModel(
    private val fetchMine: () -> ApiResult<List<InAppNotification>>,
    private val unreadCount: () -> ApiResult<Long>,
    private val markReadCall: (Long) -> ApiResult<InAppNotification>,
    private val markAllReadCall: () -> ApiResult<Int>,
    private val deleteCall: (Long) -> ApiResult<String>,
    private val onStateChange: (NotificationsState) -> Unit = {}
) {
    var state: NotificationsState = NotificationsState.Loading
        private set

    fun load() {
        emit(NotificationsState.Loading)
        val list = fetchMine()
        // A failed list fetch stops here, so unreadCount is never requested.
        if (list is ApiResult.Failure) {
            emit(NotificationsState.Error(list.message, list.isOffline()))
            return
        }
        // Reached only after the list succeeded, which is what lets the cast to Success below
        // hold.
        val unread = unreadCount()
        when (unread) {
            is ApiResult.Success ->
                emit(NotificationsState.Content((list as ApiResult.Success).value, unread.value))
            is ApiResult.Failure ->
                emit(NotificationsState.Error(unread.message, unread.isOffline()))
        }
    }

    fun markRead(id: Long) {
        afterMutation(markReadCall(id))
    }

    fun markAllRead() {
        afterMutation(markAllReadCall())
    }

    fun delete(id: Long) {
        afterMutation(deleteCall(id))
    }

    // On failure no reload runs, so the Error state replaces any items shown before.
    private fun afterMutation(r: ApiResult<*>) {
        when (r) {
            is ApiResult.Success -> load() // authoritative refresh
            is ApiResult.Failure ->
                emit(NotificationsState.Error(r.message, r.isOffline()))
        }
    }

    private fun emit(next: NotificationsState) {
        state = next
        onStateChange(next)
    }
}
