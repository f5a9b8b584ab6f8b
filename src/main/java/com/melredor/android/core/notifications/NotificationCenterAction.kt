/*
 * Lists the operations a notification center can plan: refreshing, paging, marking read, deleting.
 */
package com.melredor.android.core.notifications

enum class NotificationCenterAction {
    Refresh,
    LoadNextPage,
    MarkOneRead,
    MarkAllRead,
    Delete,
}
