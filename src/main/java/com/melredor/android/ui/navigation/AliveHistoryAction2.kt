/*
 * Behaves like AliveHistoryAction1: invoking it calls navigateSingleTop with the same alive
 * history route, so both actions lead to one destination.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.melredor.android.core.platformconfig.PlatformConfiguration

internal class AliveHistoryAction2(
    private val platformConfiguration: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navigateSingleTop(platformConfiguration, navController, "alive/history")
    }
}
