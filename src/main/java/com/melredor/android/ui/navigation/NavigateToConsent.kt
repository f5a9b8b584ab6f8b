/*
 * Reusable no-argument callback that hands the fixed "consent" route and the shared configuration
 * state to navigateSingleTop each time it runs.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.melredor.android.core.platformconfig.PlatformConfiguration

internal class NavigateToConsent(
    private val platformConfiguration: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() = navController.navigateSingleTop(
        platformConfiguration,
        "consent",
    )
}
