/*
 * Builds the legacy review centre screen from seven repositories in the shared app container. It
 * lets the screen open any route it names through LegacyReviewSelectAction, which navigates
 * single-top.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.legacy.LegacyReviewCentreScreen

internal class LegacyReviewCentreEntry(
    private val container: AppContainer,
    private val platformConfiguration: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) {
    /**
     * Unlike the family entries, this composable never reads platformConfiguration.value. It only
     * hands the state holder and nav controller to the action, and the screen supplies the
     * destination route string when the action is invoked.
     */
    @Composable
    operator fun invoke(it: NavBackStackEntry) =         LegacyReviewCentreScreen(
            legacyRepository = container.legacyObjectRepository,
            assetsRepository = container.assetsRepository,
            insuranceRepository = container.insurancePoliciesRepository,
            documentsRepository = container.documentsRepository,
            inboxRepository = container.legacyInboxRepository,
            aiAssistantRepository = container.aiAssistantRepository,
            ownerDocumentDecisionsRepository = container.ownerDocumentDecisionsRepository,
            onOpenRoute = LegacyReviewSelectAction(platformConfiguration, navController),
        )
}
