/*
 * Renders PlaybooksScreen as a composable navigation destination, using the container's playbooks
 * repository.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.playbooks.PlaybooksScreen

internal class PlaybooksDestination(
    private val container: AppContainer,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // The back-stack entry is not read; the screen's only input is the repository.
        PlaybooksScreen(repository = container.playbooksRepository)
    }
}
