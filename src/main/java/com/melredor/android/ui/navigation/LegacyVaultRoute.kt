/*
 * Navigation route that opens the legacy vault screen. It wires the screen to the app container
 * and to three exits: asset-health review, institutions and per-record connections. The review and
 * institutions exits keep the configuration state holder and read it when clicked. The screen gets
 * the value read during composition, so a configuration change recomposes this route.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.legacy.LegacyVaultScreen

/**
 * The connections exit takes only the controller. Unlike the other two, it passes no availability
 * check and pushes a new entry on each call.
 */
@Composable
internal fun LegacyVaultRoute(
    backStackEntry: NavBackStackEntry,
    container: AppContainer,
    platformConfiguration: MutableState<PlatformConfiguration>,
    navController: NavHostController,
) {
    // Repositories and the uploader come straight from the container. This route only adds the
    // three navigation callbacks.
    LegacyVaultScreen(
        repository = container.legacyObjectRepository,
        nomineesRepository = container.nomineesRepository,
        revealRulesRepository = container.revealRulesRepository,
        documentsRepository = container.documentsRepository,
        onOpenReview = AssetHealthNavigation28(
            platformConfiguration = platformConfiguration,
            navController = navController,
        ),
        platformConfiguration = platformConfiguration.value,
        documentUploader = container.documentUploader,
        onOpenInstitutions = LegacyInstitutionsNavigation(
            platformConfiguration = platformConfiguration,
            navController = navController,
        ),
        onOpenConnections = LegacyObjectConnectionsNavigation(navController = navController),
    )
}
