/*
 * Renders FounderPlansScreen as a composable navigation destination, passing it the founder plans
 * and nominees repositories read from the AppContainer given at construction.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.founder.FounderPlansScreen

internal class FounderPlansDestination(
    private val container: AppContainer,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // No route arguments from the back-stack entry reach the screen; all of its inputs come
        // from the container.
        FounderPlansScreen(
            repository = container.founderPlansRepository,
            nomineesRepository = container.nomineesRepository,
        )
    }
}
