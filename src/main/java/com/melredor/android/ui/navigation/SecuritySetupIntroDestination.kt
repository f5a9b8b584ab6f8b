/*
 * Compose destination for the security setup intro. Three screen callbacks open the recovery
 * phrase, TOTP and device security routes through navigateSingleTop, while continue leaves setup
 * by calling the controller directly.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.auth.SecuritySetupIntroScreen

internal class SecuritySetupIntroDestination(
    private val platformConfigurationState: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
    private val container: AppContainer,
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") route: NavBackStackEntry) {
        // The tour check runs when Continue is pressed rather than at composition: hasSeen() true
        // goes to "dashboard", false goes to "tour".
        SecuritySetupIntroScreen(
            onOpenRecoveryPhrase = { navigateSingleTop(platformConfigurationState, navController, "recoveryphrase") },
            onOpenTotp = { navigateSingleTop(platformConfigurationState, navController, "totp-setup") },
            onOpenDeviceSecurity = { navigateSingleTop(platformConfigurationState, navController, "device-security") },
            onContinue = {
                navController.navigate(
                    if (container.firstRunTourSeenStore().hasSeen()) "dashboard" else "tour",
                ) {
                    // Popping auth/security-setup inclusively removes it from the back stack, so
                    // Back from the next screen cannot return into setup.
                    popUpTo("auth/security-setup") { inclusive = true }
                    launchSingleTop = true
                }
            },
        )
    }
}
