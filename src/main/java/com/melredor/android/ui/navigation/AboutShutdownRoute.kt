/*
 * Shows the shutdown notice screen; its back action pops the current entry off the nav
 * controller's back stack.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.ui.about.AboutShutdownScreen

internal class AboutShutdownRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        AboutShutdownScreen(onBack = { navController.popBackStack() })
    }
}
