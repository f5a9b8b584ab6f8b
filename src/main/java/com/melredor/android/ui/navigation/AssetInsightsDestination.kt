/*
 * Renders AssetInsightsScreen as a composable navigation destination, supplying the wealth map
 * repository from the shared AppContainer. The back-stack entry is accepted but never read.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.insights.AssetInsightsScreen

internal class AssetInsightsDestination(
    private val container: AppContainer,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        AssetInsightsScreen(repository = container.wealthMapRepository)
    }
}
