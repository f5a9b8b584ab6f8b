/*
 * Shows the feature-unavailable screen; its back action pops the current entry off the nav
 * controller's back stack.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class FeatureUnavailableRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        FeatureUnavailableScreen(onBack = { navController.popBackStack() })
    }
}
