package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.portal.ReleasedKeysScreen

/**
 * Signing out goes to portal authentication with clearPortalSession = true, the same as the claims
 * route.
 */
fun releasedKeysRoute(
    container: AppContainer,
    navController: NavHostController,
): @Composable (NavBackStackEntry) -> Unit = {
    ReleasedKeysScreen(
        repository = container.releasedKeysRepository,
        onSignOut = {
            navigateToPortalAuth(container, navController, clearPortalSession = true)
        },
    )
}
