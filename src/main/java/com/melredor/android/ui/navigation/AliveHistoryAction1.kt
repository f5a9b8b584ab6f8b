/*
 * A no-argument function object that, when invoked, calls navigateSingleTop with the held platform
 * configuration, nav controller and the alive history route.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.melredor.android.core.platformconfig.PlatformConfiguration

/** Opens the alive history. */
internal class AliveHistoryAction1(
    private val platformConfiguration: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navigateSingleTop(platformConfiguration, navController, "alive/history")
    }
}
