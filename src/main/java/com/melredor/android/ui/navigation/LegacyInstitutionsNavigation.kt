/*
 * Wraps single-top navigation to the "legacyinstitutions" destination as a no-argument callback
 * that screens can hold and invoke.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.melredor.android.core.platformconfig.PlatformConfiguration

internal class LegacyInstitutionsNavigation(
    private val platformConfiguration: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // Receives the state holder rather than its value.
        navController.appNavHostNavigateSingleTop(
            configuration = platformConfiguration,
            destination = "legacyinstitutions",
        )
    }
}
