/*
 * Builds terms destination content: TermsScreen gets the consent repository, and its open-consent
 * action navigates to the "consent" route through navigateSingleTop with the shared configuration
 * state.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.about.TermsScreen

internal fun termsComposable(
    container: AppContainer,
    platformConfiguration: MutableState<PlatformConfiguration>,
    navController: NavHostController,
): @Composable (NavBackStackEntry) -> Unit = {
    TermsScreen(
        consentRepository = container.consentRepository,
        onOpenConsent = NavigateToConsent(platformConfiguration, navController),
    )
}
