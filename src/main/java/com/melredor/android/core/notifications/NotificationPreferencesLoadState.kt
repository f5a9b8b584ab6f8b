/*
 * Names the idle, loading, refreshing, saving, content and error phases for notification
 * preferences.
 */
package com.melredor.android.core.notifications

enum class NotificationPreferencesLoadState {
    Idle,
    Loading,
    Content,
    RefreshingContent,
    Error,
    Saving,
}
