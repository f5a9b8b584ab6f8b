/*
 * Selects whether the notification list shows every item or only unread ones.
 */
package com.melredor.android.core.notifications

enum class NotificationCenterFilter {
    All,
    UnreadOnly,
}
