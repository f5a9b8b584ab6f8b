/*
 * Builds developer portal destination content that shows DeveloperPortalScreen with the
 * container's developer repository, ignoring the back stack entry.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.developer.DeveloperPortalScreen

internal fun developerPortalComposable(
    container: AppContainer,
): @Composable (NavBackStackEntry) -> Unit = {
    DeveloperPortalScreen(container.developerRepository)
}
