/*
 * Hosts the portal graph screen with the container's portal repository. Its session-expired
 * callback goes back to portal auth with clearPortalSession set to true.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.melredor.android.app.AppContainer
import com.melredor.android.ui.portal.PortalGraphScreen

/** Mounts the portal graph surface; its callback returns to portal auth. */
@Composable
@Suppress("UNUSED_PARAMETER")
internal fun AppNavHostPortalEntry(
    container: AppContainer,
    navController: NavHostController,
    entry: NavBackStackEntry,
) {
    // The callback object keeps this container and controller, so expiry uses the same instances
    // this route was mounted with.
    PortalGraphScreen(
        portalRepository = container.portalRepository,
        onSessionExpired = AppNavHostPortalAuthAction(container = container, navController = navController),
    )
}
