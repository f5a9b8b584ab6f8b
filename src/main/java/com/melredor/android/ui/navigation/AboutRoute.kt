/*
 * Renders the about screen for a back-stack entry and turns its what's-new, support and shutdown
 * actions into calls to navigateSingleTop with a fixed route string.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.about.AboutScreen

internal class AboutRoute(
    private val platformConfigurationDelegate: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        // The entry is not read, and every action passes the same configuration state and nav
        // controller along with its route.
        AboutScreen(
            onOpenWhatsNew = { navigateSingleTop(platformConfigurationDelegate, navController, "whatsnew") },
            onOpenSupport = { navigateSingleTop(platformConfigurationDelegate, navController, "support") },
            onOpenShutdown = { navigateSingleTop(platformConfigurationDelegate, navController, "about/shutdown") },
        )
    }
}
