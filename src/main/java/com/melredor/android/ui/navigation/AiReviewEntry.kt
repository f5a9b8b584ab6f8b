/*
 * Composes the AI review screen for its navigation destination, passing the container's AI review
 * repository and a callback that opens the contradictions route. The controller and platform
 * configuration state are kept only for that callback.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.aireview.AiReviewScreen

internal class AiReviewEntry(
    private val container: AppContainer,
    private val platformConfigurationState: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // The contradictions navigation runs only when the screen invokes its callback, never
        // while this entry composes.
        AiReviewScreen(
            container.aiReviewRepository,
            onOpenContradictions = {
                navController.navigateSingleTop(
                    platformConfigurationState,
                    "aireview/contradictions",
                )
            },
        )
    }
}
