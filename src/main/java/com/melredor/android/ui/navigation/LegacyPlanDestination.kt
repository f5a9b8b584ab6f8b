/*
 * Composes the legacy plan screen for its route, backed solely by the container's legacy graph
 * repository.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.simulation.LegacyPlanScreen

@Composable
internal fun LegacyPlanDestination(
    container: AppContainer,
    backStackEntry: NavBackStackEntry
) {
    LegacyPlanScreen(legacyGraphRepository = container.legacyGraphRepository)
}
