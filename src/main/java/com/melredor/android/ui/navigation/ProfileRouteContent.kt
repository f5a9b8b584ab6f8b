/*
 * Renders the profile screen as route content and wires its callbacks. The data rights, extended
 * profile and identity documents pages open through navigateSingleTop with the shared platform
 * configuration. Account deletion instead clears the owner session and restarts at the welcome
 * screen.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.core.session.SessionKind
import com.melredor.android.ui.profile.ProfileScreen

internal class ProfileRouteContent(
    private val container: AppContainer,
    private val platformConfiguration: MutableState<PlatformConfiguration>,
    private val navController: NavHostController
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // container.profileWriteController() is called on every composition of this route, not
        // held in remember.
        ProfileScreen(
            profileRepository = container.profileRepository,
            writeController = container.profileWriteController(),
            onOpenDataRights = {
                navController.navigateSingleTop(platformConfiguration, "datarights")
            },
            onAccountDeleted = {
                // The deleted account's session is dropped and the back stack cleared.
                container.sessionStore.clear(SessionKind.Owner)
                navController.navigate("auth/welcome") {
                    // popUpTo(0) with inclusive removes every entry, so back cannot return to the
                    // deleted account's screens. This call uses plain navigate, so the platform
                    // configuration is not consulted.
                    popUpTo(0) { inclusive = true }
                }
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
