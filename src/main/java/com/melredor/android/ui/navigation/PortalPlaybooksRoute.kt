/*
 * Shows the portal playbooks screen over the container's portal repository and, when that screen
 * reports that login is required, hands the container and controller to navigateToPortalAuth.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.portal.PortalPlaybooksScreen

internal class PortalPlaybooksRoute(
    private val container: AppContainer,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        PortalPlaybooksScreen(
            repository = container.portalRepository,
            onLoginRequired = { navigateToPortalAuth(container, navController, true) },
        )
    }
}
