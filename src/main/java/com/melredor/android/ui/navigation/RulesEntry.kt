/*
 * Renders rule management from the container's rules repository, following the same Content
 * pattern as the other entries, with no navigation callbacks.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.rules.RulesScreen

/** Rule management. */
internal class RulesEntry(
    private val container: AppContainer,
) {
    @Composable
    fun Content(backStackEntry: NavBackStackEntry) {
        RulesScreen(container.rulesRepository)
    }
}
