/*
 * Wraps single-top navigation to the recovery phrase route, built with recover mode on, as a
 * no-argument callback.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.feature.navigation.AppDestination

internal class RecoveryPhraseNavigation(
    private val platformConfiguration: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // The route comes from AppDestination.recoveryPhraseRoute with recoverMode = true rather
        // than a fixed string, so it selects the recovery variant.
        navController.appNavHostNavigateSingleTop(
            configuration = platformConfiguration,
            destination = AppDestination.recoveryPhraseRoute(recoverMode = true),
        )
    }
}
