/*
 * Composes the will items screen for its navigation destination, passing only the container's will
 * items repository and no navigation callbacks.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.willitems.WillItemsScreen

internal class WillItemsEntry(
    private val container: AppContainer,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        WillItemsScreen(container.willItemsRepository)
    }
}
