/*
 * Wraps a navigation to the "concerns" route as a plain () -> Unit so screens can take it as a
 * callback, keeping the configuration state holder and controller for each later call.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.melredor.android.core.platformconfig.PlatformConfiguration

/** Navigates single-top to the Concerns route. */
internal class AppNavHostConcernsAction(private val platformConfigurationState: MutableState<PlatformConfiguration>, private val navController: NavHostController) : () -> Unit {
    override fun invoke() = navigateSingleTop(platformConfigurationState, navController, "concerns")
}
