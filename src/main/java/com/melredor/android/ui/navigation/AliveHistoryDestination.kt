/*
 * Shows the alive history screen with the container's repository and a back callback bound to this
 * navigation controller.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.alivehistory.AliveHistoryScreen

internal class AliveHistoryDestination(
    private val container: AppContainer,
    private val navController: NavHostController,
) {
    /**
     * The operator lets callers invoke an instance directly as a composable.
     */
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        AliveHistoryScreen(container.aliveHistoryRepository, AliveHistoryPopBack(navController))
    }
}
