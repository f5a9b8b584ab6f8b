/*
 * Zero-argument callback usable wherever a () -> Unit is expected; each call passes the fixed
 * "disclosurepolicy" route to navigateSingleTop with the held configuration state and controller.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.melredor.android.core.platformconfig.PlatformConfiguration

internal class NavigateToDisclosurePolicy(
    private val platformConfigurationState: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navigateSingleTop(platformConfigurationState, navController, "disclosurepolicy")
    }
}
