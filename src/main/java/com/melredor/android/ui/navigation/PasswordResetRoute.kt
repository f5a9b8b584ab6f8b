/*
 * Builds the password reset request screen and gives it three function objects. One supplies the
 * owner auth coordinator on demand, one navigates to login, and one navigates to the recovery
 * phrase flow in recover mode.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.auth.PasswordResetRequestScreen

@Composable
internal fun PasswordResetRoute(
    backStackEntry: NavBackStackEntry,
    container: AppContainer,
    platformConfiguration: MutableState<PlatformConfiguration>,
    navController: NavHostController,
) {
    // The coordinator is passed as a provider, so the container is only asked for it when the
    // screen invokes the provider.
    PasswordResetRequestScreen(
        ownerAuthCoordinatorProvider = OwnerAuthCoordinatorProvider(container),
        onNavigateToLogin = LoginNavigation(
            platformConfiguration = platformConfiguration,
            navController = navController,
        ),
        onNavigateToRecoveryPhrase = RecoveryPhraseNavigation(
            platformConfiguration = platformConfiguration,
            navController = navController,
        ),
    )
}
