/*
 * Renders the owner welcome screen and maps its four actions to the sign-up, login, password-reset
 * and nominee-portal routes, each through navigateSingleTop with the shared configuration state.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.auth.OwnerAuthWelcomeScreen

internal class OwnerAuthWelcomeRoute(
    private val platformConfigurationDelegate: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        // showCreateAccount reads registrationEnabled from the MutableState during composition, so
        // a new configuration value recomposes this screen and can show or hide the create-account
        // option.
        OwnerAuthWelcomeScreen(
            onGetStarted = {
                navigateSingleTop(platformConfigurationDelegate, navController, "auth/signup")
            },
            onSignIn = {
                navigateSingleTop(platformConfigurationDelegate, navController, "login")
            },
            onForgotPassword = {
                navigateSingleTop(platformConfigurationDelegate, navController, "auth/password-reset")
            },
            onNomineePortal = {
                navigateSingleTop(platformConfigurationDelegate, navController, "nomineeportal/login")
            },
            showCreateAccount = platformConfigurationDelegate.value.registrationEnabled,
        )
    }
}
