/*
 * Renders living-share administration from the container's living-shares repository together with
 * its nominees repository; without a nav controller, this entry adds no navigation callbacks.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.livingshares.LivingSharesScreen

/** Living-share administration. */
internal class LivingSharesEntry(
    private val container: AppContainer,
) {
    @Composable
    fun Content(backStackEntry: NavBackStackEntry) {
        LivingSharesScreen(
            repository = container.livingSharesRepository,
            nomineesRepository = container.nomineesRepository,
        )
    }
}
