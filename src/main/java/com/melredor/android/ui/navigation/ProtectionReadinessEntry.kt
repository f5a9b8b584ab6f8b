/*
 * Renders the protection readiness destination, which takes eleven repositories from the shared
 * AppContainer and one route callback. Any route string the screen emits through onNavigate is
 * forwarded by NavigateRouteAction to navigateSingleTop with the shared platform configuration
 * state, so this entry does not limit which routes can be opened.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.readiness.ProtectionReadinessScreen

internal class ProtectionReadinessEntry(
    private val container: AppContainer,
    private val platformConfigurationDelegate: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) : @Composable ((NavBackStackEntry) -> Unit) {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // Repositories are read from the container on each call of invoke, so the screen receives
        // whatever instances AppContainer returns at that moment.
        ProtectionReadinessScreen(
            nomineesRepository = container.nomineesRepository,
            vaultRepository = container.vaultRepository,
            documentsRepository = container.documentsRepository,
            lifeCheckRepository = container.lifeCheckRepository,
            executorRepository = container.executorRepository,
            rulesRepository = container.rulesRepository,
            profileRepository = container.profileRepository,
            consentRepository = container.consentRepository,
            auditRepository = container.auditRepository,
            recoveryRepository = container.recoveryRepository,
            readinessRepository = container.readinessRepository,
            onNavigate = NavigateRouteAction(platformConfigurationDelegate, navController),
        )
    }
}
