/*
 * Composes the allocations screen for its route, passing the container's allocations and nominees
 * repositories and a back handler.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.allocations.AllocationsScreen

@Composable
internal fun AllocationsDestination(
    container: AppContainer,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // Back pops the back stack only when the screen invokes onBack, not while composing.
    AllocationsScreen(
        repository = container.allocationsRepository,
        nomineesRepository = container.nomineesRepository,
        onBack = { navController.popBackStack() }
    )
}
