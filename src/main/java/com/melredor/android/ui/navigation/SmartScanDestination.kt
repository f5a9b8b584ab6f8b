/*
 * Composes the smart scan screen with the container's smart scan and documents repositories and a
 * back handler.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.smartscan.SmartScanScreen

@Composable
internal fun SmartScanDestination(
    container: AppContainer,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // onBack pops the controller's back stack only when the screen calls it.
    SmartScanScreen(
        repository = container.smartScanRepository,
        documentsRepository = container.documentsRepository,
        onBack = { navController.popBackStack() }
    )
}
