/*
 * Hosts the Owner decisions screen. It gives the screen the claim decision and document decision
 * repositories from the app container, plus a Concerns callback built from the shared
 * configuration state and the nav controller.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.ownerdecisions.OwnerDecisionsScreen

/** Mounts the Owner decisions surface. */
@Composable
internal fun AppNavHostOwnerDecisionsEntry(
    container: AppContainer,
    platformConfigurationState: MutableState<PlatformConfiguration>,
    navController: NavHostController,
    @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry,
) {
    // A new AppNavHostConcernsAction is built each time this function recomposes. It holds only
    // references, so it navigates with the caller's own state holder and controller.
    OwnerDecisionsScreen(
        ownerClaimDecisionsRepository = container.ownerClaimDecisionsRepository,
        ownerDocumentDecisionsRepository = container.ownerDocumentDecisionsRepository,
        onOpenConcerns = AppNavHostConcernsAction(platformConfigurationState, navController),
    )
}
