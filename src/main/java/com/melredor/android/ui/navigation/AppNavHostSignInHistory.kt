/*
 * Builds the nav-graph content for sign-in history, wiring SignInHistoryScreen to the audit and
 * account lockdown repositories taken from the container.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.security.SignInHistoryScreen

/**
 * The graph calls the returned lambda for this destination and the back stack entry is unused. The
 * devices link hands the fixed route "devices" to navigateSingleTop along with the shared
 * configuration state.
 */
internal fun appNavHostSignInHistory(
    container: AppContainer,
    platformConfiguration: MutableState<PlatformConfiguration>,
    navController: NavHostController,
): @Composable (NavBackStackEntry) -> Unit = { _ ->
        SignInHistoryScreen(
            auditRepository = container.auditRepository,
            onOpenDevices = { navigateSingleTop(platformConfiguration, navController, "devices") },
            lockdownRepository = container.accountLockdownRepository,
        )
}
