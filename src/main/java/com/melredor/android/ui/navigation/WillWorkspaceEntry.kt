/*
 * Composes the will workspace screen from three container repositories for will building, legacy
 * objects and the legacy graph, plus a callback to the estate directives route. The controller and
 * platform configuration state are held only for that callback.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.willbuilder.WillWorkspaceScreen

internal class WillWorkspaceEntry(
    private val container: AppContainer,
    private val platformConfigurationState: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // The estate directives navigation runs only when the screen invokes its callback, not
        // while this entry composes.
        WillWorkspaceScreen(
            container.willBuilderRepository,
            container.legacyObjectRepository,
            container.legacyGraphRepository,
            onOpenEstateDirectives = {
            navController.navigateSingleTop(
                platformConfigurationState,
                "estate/directives",
            )
            },
        )
    }
}
