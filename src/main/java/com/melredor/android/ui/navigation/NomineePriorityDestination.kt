/*
 * Shows the nominee priority screen with the container's nominee priority repository and a back
 * callback tied to this navigation controller.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.nomineepriority.NomineePriorityScreen

internal class NomineePriorityDestination(
    private val container: AppContainer,
    private val navController: NavHostController,
) {
    /**
     * Callers invoke the instance itself, because invoke is an operator.
     */
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        NomineePriorityScreen(container.nomineePriorityRepository, NomineePriorityPopBack(navController))
    }
}
