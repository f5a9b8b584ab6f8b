/*
 * Shows the owner concerns screen with the container's concerns repository and a back callback
 * tied to this navigation controller.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.concerns.OwnerConcernsScreen

internal class OwnerConcernsDestination(
    private val container: AppContainer,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // The repository is read from the container on each call.
        OwnerConcernsScreen(container.concernsRepository, OwnerConcernsPopBack(navController))
    }
}
