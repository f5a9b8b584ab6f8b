/*
 * Renders the owner reminder list from the container's reminders repository; taking the back stack
 * entry gives Content the same signature as the other entries.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.reminders.RemindersScreen

/** Owner reminder list. */
internal class RemindersEntry(
    private val container: AppContainer,
) {
    @Composable
    fun Content(backStackEntry: NavBackStackEntry) {
        RemindersScreen(container.remindersRepository)
    }
}
