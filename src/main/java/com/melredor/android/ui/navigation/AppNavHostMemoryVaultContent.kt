/*
 * Composes the memory vault destination by handing the screen its documents repository and wiring
 * each of its actions to a fixed route. Every action goes through navigateSingleTop with the
 * shared platform configuration state and the nav controller.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.documents.MemoryVaultScreen

internal class AppNavHostMemoryVaultContent(
    private val container: AppContainer,
    private val platformConfigurationState: MutableState<PlatformConfiguration>,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        // Each callback only builds a lambda; navigation happens when the screen invokes it,
        // reading the configuration state at that moment rather than at composition.
        MemoryVaultScreen(
            repository = container.documentsRepository,
            onOpenExport = { navigateSingleTop(platformConfigurationState, navController, "alive/memory-export") },
            onAddMemory = { navigateSingleTop(platformConfigurationState, navController, "recordmessage") },
            onOpenSearch = { navigateSingleTop(platformConfigurationState, navController, "search") },
            onOpenReminderPreview = { navigateSingleTop(platformConfigurationState, navController, "reminders") },
            onOpenPrivacy = { navigateSingleTop(platformConfigurationState, navController, "datarights") }
        )
    }
}
