/*
 * Renders the notifications screen from the container's notifications repository, passed
 * positionally; with no nav controller held, the screen gets no back or route callbacks.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.notifications.NotificationsScreen

/** Notifications screen entry. */
internal class NotificationsEntry(
    private val container: AppContainer,
) {
    @Composable
    fun Content(backStackEntry: NavBackStackEntry) {
        NotificationsScreen(container.notificationsRepository)
    }
}
