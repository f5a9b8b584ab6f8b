/*
 * Shows the estate directives screen, wired to the container's estate directive repository and a
 * back callback.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.estatedirectives.EstateDirectivesScreen

internal class EstateDirectivesDestination(
    private val container: AppContainer,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // A new back callback is built each time this runs, wrapping the same controller.
        EstateDirectivesScreen(container.estateDirectiveRepository, EstateDirectivesPopBack(navController))
    }
}
