/*
 * Renders JurisdictionGuideScreen as a composable navigation destination, backed by the
 * container's country guide repository.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.jurisdiction.JurisdictionGuideScreen

internal class JurisdictionGuideDestination(
    private val container: AppContainer,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // The back-stack entry is ignored, so this screen has no route arguments.
        JurisdictionGuideScreen(repository = container.countryGuideRepository)
    }
}
