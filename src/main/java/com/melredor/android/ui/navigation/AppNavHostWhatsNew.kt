/*
 * Builds the nav-graph content for the what's-new screen, which reads the container's platform
 * configuration repository. Each of its five links passes a fixed route string to
 * navigateSingleTop together with the shared configuration state. The screen itself never touches
 * the nav controller directly.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.about.WhatsNewScreen

/**
 * The back stack entry is ignored. Route names differ from the callback names: the will link
 * targets "willworkspace" and the AI reviews link targets "aireviews", each written as one
 * lowercase word.
 */
internal fun appNavHostWhatsNew(
    container: AppContainer,
    platformConfiguration: MutableState<PlatformConfiguration>,
    navController: NavHostController,
): @Composable (NavBackStackEntry) -> Unit = { _ ->
        WhatsNewScreen(
            platformConfigurationRepository = container.platformConfigurationRepository,
            onOpenSettings = { navigateSingleTop(platformConfiguration, navController, "settings") },
            onOpenHousehold = { navigateSingleTop(platformConfiguration, navController, "household") },
            onOpenWill = { navigateSingleTop(platformConfiguration, navController, "willworkspace") },
            onOpenTrusts = { navigateSingleTop(platformConfiguration, navController, "trusts") },
            onOpenAiReviews = { navigateSingleTop(platformConfiguration, navController, "aireviews") },
        )
}
