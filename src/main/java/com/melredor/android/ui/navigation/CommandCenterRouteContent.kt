/*
 * Renders the command center destination for a back stack entry, giving its screen eight
 * repositories from the shared app container. The class is itself a composable function of the
 * entry, so it can be passed wherever a route's content lambda is expected. Each route the screen
 * asks to open goes to navigateSingleTop on the held controller, along with the shared mutable
 * platform configuration.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.commandcenter.CommandCenterScreen

internal class CommandCenterRouteContent(
    private val container: AppContainer,
    private val platformConfiguration: MutableState<PlatformConfiguration>,
    private val navController: NavHostController
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // The route string reaches navigateSingleTop as the screen gave it, with no check here
        // that the graph knows it.
        CommandCenterScreen(
            vaultRepository = container.vaultRepository,
            documentsRepository = container.documentsRepository,
            nomineesRepository = container.nomineesRepository,
            lifeCheckRepository = container.lifeCheckRepository,
            notificationsRepository = container.notificationsRepository,
            assetsRepository = container.assetsRepository,
            verificationRepository = container.verificationRepository,
            keyReleaseRepository = container.keyReleaseRepository,
            onNavigate = { route ->
                navController.navigateSingleTop(platformConfiguration, route)
            }
        )
    }
}
