/*
 * Classifies an empty notification list: no notifications at all versus no unread ones.
 */
package com.melredor.android.core.notifications

enum class NotificationCenterEmptyKind {
    None,
    NoNotifications,
    NoUnreadNotifications,
}
