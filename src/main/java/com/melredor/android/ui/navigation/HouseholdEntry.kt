/*
 * Composes the household screen with its repository, the session owner's subject and callbacks for
 * the released keys and vault routes. Those callbacks use the held controller and platform
 * configuration state only when the screen calls them.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.core.session.ownerSubject
import com.melredor.android.ui.household.HouseholdScreen

internal class HouseholdEntry(
    private val container: AppContainer,
    private val platformConfigurationState: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // ownerSubject() is evaluated each time this entry composes, so the screen receives the
        // subject held by the session store at that moment.
        HouseholdScreen(
            repository = container.householdRepository,
            ownerSubject = container.sessionStore.ownerSubject(),
            onOpenReleasedKeys = {
                navController.navigateSingleTop(platformConfigurationState, "releasedkeys")
            },
            onOpenVault = {
                navController.navigateSingleTop(platformConfigurationState, "vault")
            },
        )
    }
}
