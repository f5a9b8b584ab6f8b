/*
 * Opens the shared legacy vault screen preset to instructions, wired to the same container
 * repositories and uploader as the document route. Only the starting family and type key change
 * which records the screen starts on.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.legacy.LegacyVaultScreen

internal class LegacyVaultInstructionRoute(
    private val container: AppContainer,
    private val platformConfigurationState: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // The configuration is passed as a snapshot value, and because it is read here in a
        // composable, any later change to the state triggers recomposition.
        LegacyVaultScreen(
            repository = container.legacyObjectRepository,
            nomineesRepository = container.nomineesRepository,
            revealRulesRepository = container.revealRulesRepository,
            documentsRepository = container.documentsRepository,
            onOpenReview = { navigateSingleTop(platformConfigurationState, navController, "asset-health") },
            platformConfiguration = platformConfigurationState.value,
            initialFamily = "INSTRUCTION",
            initialTypeKey = "knowledge.item",
            documentUploader = container.documentUploader,
        )
    }
}
