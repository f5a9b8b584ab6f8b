/*
 * Composes the disclosure preview screen for its route, giving it only the container's workflow
 * simulation repository.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.simulation.DisclosurePreviewScreen

@Composable
internal fun DisclosurePreviewDestination(
    container: AppContainer,
    backStackEntry: NavBackStackEntry
) {
    DisclosurePreviewScreen(repository = container.workflowSimulationRepository)
}
