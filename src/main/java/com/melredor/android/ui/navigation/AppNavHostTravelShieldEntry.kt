/*
 * Hosts the Travel Shield screen. It supplies four repositories from the app container and two
 * callbacks that reuse the shared configuration state and nav controller to open the Nominees or
 * Documents route.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.feature.navigation.AppDestination
import com.melredor.android.ui.security.TravelShieldScreen

/**
 * Mounts the Travel Shield surface; its two actions navigate single-top to other routes.
 */
@Composable
internal fun AppNavHostTravelShieldEntry(
    container: AppContainer,
    platformConfigurationState: MutableState<PlatformConfiguration>,
    navController: NavHostController,
    @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry,
) {
    // These callbacks are lambdas that capture the parameters rather than action classes like the
    // Concerns one, and their routes come from AppDestination constants rather than string
    // literals.
    TravelShieldScreen(
        lifeCheckRepository = container.lifeCheckRepository,
        documentsRepository = container.documentsRepository,
        policyRepository = container.policyRepository,
        nomineesRepository = container.nomineesRepository,
        onOpenNominees = { navigateSingleTop(platformConfigurationState, navController, AppDestination.ROUTE_NOMINEES) },
        onOpenDocuments = { navigateSingleTop(platformConfigurationState, navController, AppDestination.ROUTE_DOCUMENTS) },
    )
}
