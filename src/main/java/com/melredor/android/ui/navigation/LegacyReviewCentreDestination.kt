/*
 * Compose destination for the legacy review centre: it hands LegacyReviewCentreScreen seven
 * repositories from the shared AppContainer plus a route callback. Any navigation the screen asks
 * for goes through navigateSingleTop with the configuration state and controller this destination
 * was built with.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.legacy.LegacyReviewCentreScreen

internal class LegacyReviewCentreDestination(
    private val container: AppContainer,
    private val platformConfigurationState: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") route: NavBackStackEntry) {
        // Each onOpenRoute call forwards the route string the screen supplies unchanged, so this
        // destination decides none of those targets itself.
        LegacyReviewCentreScreen(
            legacyRepository = container.legacyObjectRepository,
            assetsRepository = container.assetsRepository,
            insuranceRepository = container.insurancePoliciesRepository,
            documentsRepository = container.documentsRepository,
            inboxRepository = container.legacyInboxRepository,
            aiAssistantRepository = container.aiAssistantRepository,
            ownerDocumentDecisionsRepository = container.ownerDocumentDecisionsRepository,
            onOpenRoute = { navigateSingleTop(platformConfigurationState, navController, it) },
        )
    }
}
