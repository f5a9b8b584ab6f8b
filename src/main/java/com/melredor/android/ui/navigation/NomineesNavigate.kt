/*
 * Packages the "nominees" destination as a reusable () -> Unit, handing the shared configuration
 * state and controller to navigateSingleTop on each call.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.melredor.android.core.platformconfig.PlatformConfiguration

internal class NomineesNavigate(
    private val platformConfigurationState: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navigateSingleTop(platformConfigurationState, navController, "nominees")
    }
}
