/*
 * Screen states for notifications: loading, loaded items with an unread count, or an error that
 * may be flagged offline.
 */
package com.melredor.android.feature.notifications

sealed interface NotificationsState {
    object Loading : NotificationsState
    data class Content(val items: List<InAppNotification>, val unread: Long) : NotificationsState
    data class Error(val message: String, val offline: Boolean = false) : NotificationsState
}
