/*
 * Zero-argument callback that opens the fixed route "billing" through navigateSingleTop on the
 * NavHostController, passing on the platform configuration MutableState itself rather than a value
 * read at construction.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.melredor.android.core.platformconfig.PlatformConfiguration

internal class NavigateToBillingAction(
    private val platformConfigurationDelegate: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigateSingleTop(
            platformConfiguration = platformConfigurationDelegate,
            route = "billing",
        )
    }
}
