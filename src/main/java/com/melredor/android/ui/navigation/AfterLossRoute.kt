/*
 * Supplies the content shown for the after-loss destination, wiring the screen to the container's
 * after-loss repository and to navigation.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.afterloss.AfterLossScreen

/**
 * Returns a composable lambda for a navigation destination; the released-keys action goes through
 * navigateSingleTop with the platform configuration state and the route "releasedkeys".
 */
fun afterLossRoute(
    container: AppContainer,
    platformConfigState: MutableState<PlatformConfiguration>,
    navController: NavHostController,
): @Composable (NavBackStackEntry) -> Unit = {
    AfterLossScreen(
        repository = container.afterLossRepository,
        onOpenReleasedKeys = {
            navigateSingleTop(
                platformConfigState,
                navController,
                "releasedkeys",
            )
        },
    )
}
