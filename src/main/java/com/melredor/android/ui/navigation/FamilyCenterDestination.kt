/*
 * Shows the family center screen for a back stack entry, backed by the container's family center
 * repository. Any route the screen asks to open goes to navigateSingleTop along with the shared
 * configuration state and the nav controller.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.portal.FamilyCenterScreen

internal class FamilyCenterDestination(
    private val container: AppContainer,
    private val platformConfiguration: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) {
    /**
     * The entry is not read here. The screen gets only the repository and the route-opening
     * callback.
     */
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        FamilyCenterScreen(
            repository = container.familyCenterRepository,
            onOpenRoute = { route ->
                navigateSingleTop(platformConfiguration, navController, route)
            },
        )
    }
}
