/*
 * Renders notification preferences backed by the container's notification preferences repository;
 * the entry holds only the container and supplies no navigation callbacks.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.notifications.NotificationPreferencesScreen

/** Notification preferences. */
internal class NotificationPreferencesEntry(
    private val container: AppContainer,
) {
    @Composable
    fun Content(backStackEntry: NavBackStackEntry) {
        NotificationPreferencesScreen(container.notificationPreferencesRepository)
    }
}
