/*
 * Composes the dashboard destination and runs its startup sequence alongside it. A shared
 * MutableState holds the platform configuration: the startup refresh writes it, and the section
 * list and screen read it, so a successful refresh redraws the dashboard. A first-run check
 * redirects to onboarding, and all dashboard navigation goes through navigateSingleTop with the
 * same state and controller.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.melredor.android.app.AppContainer
import com.melredor.android.app.PassiveSignalReporting
import com.melredor.android.app.ThisDeviceRegistration
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.feature.consent.PendingLegalConsent
import com.melredor.android.feature.navigation.AppDestination
import com.melredor.android.feature.navigation.AppFeatureAvailabilityPolicy
import com.melredor.android.ui.dashboard.DashboardScreen

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AppNavHostDashboardContent(
    private val container: AppContainer,
    private val platformConfigurationState: MutableState<PlatformConfiguration>,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        val appContext = LocalContext.current
        // One-time startup work: refresh the platform configuration, register the device,
        // submit any consent captured during signup and report the app open.
        var startupDone by rememberSaveable { mutableStateOf(false) }
        // The flag is saved state, so after activity recreation it is restored as true and this
        // effect returns at once instead of repeating startup.
        LaunchedEffect(Unit) {
            if (startupDone) return@LaunchedEffect
            // A failed refresh is swallowed and the state keeps its current configuration, so
            // startup still goes on to device registration.
            runCatching {
                withContext(Dispatchers.IO) { container.platformConfigurationRepository.refresh() }
            }.onSuccess { refreshed -> platformConfigurationState.value = refreshed }
            ThisDeviceRegistration.registerInBackground(appContext, container)
            val pending: PendingLegalConsent? = container.signupConsentStore().pending()
            if (pending != null) {
                // The consent call is awaited on the IO dispatcher, so the app-open report below
                // runs only after it returns.
                withContext(Dispatchers.IO) { AppNavHostSignupConsent(container, pending) }
            }
            PassiveSignalReporting.reportAppOpenInBackground(container)
            // Set last, so if the effect is cancelled part way the flag stays false and the whole
            // sequence runs again next time.
            startupDone = true
        }
        // Read once per entry into composition; a later change to the store does not retrigger the
        // redirect below.
        val onboardingSeen = remember { container.onboardingSeenStore().hasSeen() }
        LaunchedEffect(onboardingSeen) {
            if (!onboardingSeen) {
                navigateSingleTop(platformConfigurationState, navController, "onboarding")
            }
        }
        // Reading the configuration state here means sections are filtered again whenever it
        // changes, and each kept section becomes an icon, label and route triple.
        DashboardScreen(
            profileRepository = container.profileRepository,
            notificationsRepository = container.notificationsRepository,
            vaultRepository = container.vaultRepository,
            readinessRepository = container.readinessRepository,
            nomineesRepository = container.nomineesRepository,
            lifeCheckRepository = container.lifeCheckRepository,
            onNavigate = { route -> navigateSingleTop(platformConfigurationState, navController, route) },
            sections = AppFeatureAvailabilityPolicy.availableSections(
                AppDestination.sections,
                platformConfigurationState.value
            ).map { section ->
                Triple(sectionIcon(section), section.sectionLabel(), section.route)
            },
            platformConfiguration = platformConfigurationState.value
        )
    }
}
