/*
 * Composes the farewell screen from the shared app container, giving it both the farewell
 * repository and the contacts repository and no navigation callbacks.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.farewell.FarewellScreen

internal class FarewellEntry(
    private val container: AppContainer,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        FarewellScreen(
            container.farewellRepository,
            container.contactsRepository,
        )
    }
}
