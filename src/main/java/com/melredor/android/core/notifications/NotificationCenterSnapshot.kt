package com.melredor.android.core.notifications

/**
 * The notification center's list state. Paging is local: the backend has no page contract, so
 * [page] counts pages of [PageSize] over the filtered list.
 */
data class NotificationCenterSnapshot(
    val items: List<NotificationCenterItemState> = emptyList(),
    val filter: NotificationCenterFilter = NotificationCenterFilter.All,
    val page: Int = 0,
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val errorMessage: String? = null,
    val serverUnreadCount: Long? = null,
    val pendingReadIds: Set<Long> = emptySet(),
    val pendingDeleteIds: Set<Long> = emptySet(),
    val isMarkingAllRead: Boolean = false,
) {
    /** The items in server order, keeping only the first copy of a repeated id. */
    val orderedItems: List<NotificationCenterItemState>
        get() = items.distinctBy { it.id }

    private val filteredCount: Int
        get() = when (filter) {
            NotificationCenterFilter.All -> orderedItems.size
            NotificationCenterFilter.UnreadOnly -> orderedItems.count { !it.isRead }
        }

    val canLoadNextLocalPage: Boolean
        get() = page < maxPageFor(filteredCount, PageSize)

    /** Drops repeated ids and pulls the page back inside the filtered list. */
    fun normalized(): NotificationCenterSnapshot =
        copy(items = orderedItems).let { it.copy(page = it.page.coerceIn(0, maxPageFor(it.filteredCount, PageSize))) }

    companion object {
        const val PageSize: Int = 20
    }
}
