/*
 * A () -> Unit object that can be passed as any plain click callback; each call opens the fixed
 * "nominees" route through navigateSingleTop with the shared configuration state.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.melredor.android.core.platformconfig.PlatformConfiguration

internal class NomineesNavAction(
    private val platformConfigurationState: MutableState<PlatformConfiguration>,
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        navigateSingleTop(platformConfigurationState, navController, "nominees")
    }
}
