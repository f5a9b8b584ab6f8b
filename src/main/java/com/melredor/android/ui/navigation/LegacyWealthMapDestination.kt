/*
 * Renders LegacyWealthMapScreen as a composable navigation destination, combining the container's
 * wealth map repository with its legacy object repository.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.wealth.LegacyWealthMapScreen

internal class LegacyWealthMapDestination(
    private val container: AppContainer,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // AssetInsightsDestination reads the same wealthMapRepository property, so both screens
        // draw on that container member.
        LegacyWealthMapScreen(
            repository = container.wealthMapRepository,
            legacyRepository = container.legacyObjectRepository,
        )
    }
}
