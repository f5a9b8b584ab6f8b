/*
 * Renders the legacy institutions screen for a navigation destination, backed by the container's
 * legacy object repository.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.legacy.LegacyInstitutionsScreen

internal class LegacyInstitutionsRoute(
    private val container: AppContainer,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // Back pops the stack, so it returns to whichever destination opened this one rather than
        // to a fixed route.
        LegacyInstitutionsScreen(
            repository = container.legacyObjectRepository,
            onBack = { navController.popBackStack() },
        )
    }
}
