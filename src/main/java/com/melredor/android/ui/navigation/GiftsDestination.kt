/*
 * Renders GiftsScreen as a composable navigation destination, giving it the container's gifts
 * repository and a vault key supplier.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.gifts.GiftsScreen

internal class GiftsDestination(
    private val container: AppContainer,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // GiftsVaultDek calls container.vaultDek() each time it is invoked, so the screen gets the
        // key the container holds at that moment, which may be null.
        GiftsScreen(
            repository = container.giftsRepository,
            vaultDekProvider = GiftsVaultDek(container),
        )
    }
}
