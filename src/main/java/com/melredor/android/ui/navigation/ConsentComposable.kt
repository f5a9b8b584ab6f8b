/*
 * Builds consent destination content: ConsentScreen gets the consent and nominee repositories, and
 * its open-for-others action navigates to "consent/others".
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.consent.ConsentScreen

internal fun consentComposable(
    container: AppContainer,
    platformConfiguration: MutableState<PlatformConfiguration>,
    navController: NavHostController,
): @Composable (NavBackStackEntry) -> Unit = {
    ConsentScreen(
        consentRepository = container.consentRepository,
        nomineesRepository = container.nomineesRepository,
        onOpenConsentForOthers = NavigateToConsentOthers(platformConfiguration, navController),
    )
}
