/*
 * Phases of a notification center load: idle, loading, then content, empty or error.
 */
package com.melredor.android.core.notifications

enum class NotificationCenterLoadState {
    Idle,
    Loading,
    Content,
    Empty,
    Error,
}
