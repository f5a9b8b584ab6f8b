/*
 * Callback given to ConsentScreen; each invocation hands the fixed "consent/others" route and the
 * shared configuration state to navigateSingleTop.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.melredor.android.core.platformconfig.PlatformConfiguration

internal class NavigateToConsentOthers(
    private val platformConfiguration: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() = navController.navigateSingleTop(
        platformConfiguration,
        "consent/others",
    )
}
