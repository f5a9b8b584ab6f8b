package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.profile.ProfileScreen

/**
 * Route content for the profile screen. Repositories come from the container, and each callback
 * forwards a fixed route to the shared nav controller.
 */
internal class ProfileRouteContent(
    private val container: AppContainer,
    private val platformConfiguration: MutableState<PlatformConfiguration>,
    private val navController: NavHostController
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // The configuration holder itself, not its current value, goes to navigateSingleTop, so
        // later configuration changes are seen on each navigation.
        ProfileScreen(
            repository = container.profileRepository,
            profileController = container.profileWriteController(),
            onNavigateToHousehold = household@{
                navController.navigateSingleTop(platformConfiguration, "household")
            },
            houseHoldNavigation = houseHoldNavigation@{
                navController.navigate("settings")
            },
            onOpenExtendedProfile = {
                navController.navigateSingleTop(platformConfiguration, "profile/extended")
            },
            onOpenIdentityDocuments = {
                navController.navigateSingleTop(platformConfiguration, "identity/documents")
            }
        )
    }
}
