/*
 * Renders the preferences screen as a route's composable content, giving it only the container's
 * preferences repository and no navigation callbacks at all.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.preferences.PreferencesScreen

internal class PreferencesRouteContent(private val container: AppContainer) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        PreferencesScreen(container.preferencesRepository)
    }
}
