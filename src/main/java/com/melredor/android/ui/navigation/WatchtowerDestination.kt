/*
 * Renders WatchtowerScreen as a composable navigation destination and gives it a way to move
 * elsewhere in the app. The screen picks a route string, and WatchtowerRouteNavigator forwards
 * that route to navigateSingleTop together with the shared platform configuration state.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.security.WatchtowerScreen

internal class WatchtowerDestination(
    private val container: AppContainer,
    private val platformConfigurationState: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // onOpenVault takes whatever route the screen supplies. WatchtowerVaultDek reads
        // container.vaultDek() each time it is invoked, so the key may be null.
        WatchtowerScreen(
            repository = container.credentialsRepository,
            vaultDekProvider = WatchtowerVaultDek(container),
            onOpenVault = WatchtowerRouteNavigator(platformConfigurationState, navController),
        )
    }
}
