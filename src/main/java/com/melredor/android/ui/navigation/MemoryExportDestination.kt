/*
 * Shows the memory export screen with the container's memory export repository and a back callback
 * tied to this navigation controller.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.memoryexport.MemoryExportScreen

internal class MemoryExportDestination(
    private val container: AppContainer,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // The screen reaches navigation only through this callback.
        MemoryExportScreen(container.memoryExportRepository, MemoryExportPopBack(navController))
    }
}
