/*
 * Supplies a no-argument callback that navigates to the fixed route "wishes/letter-of-intent"
 * through the navigateSingleTop extension. WishesDestination hands this callback to WishesScreen.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.melredor.android.core.platformconfig.PlatformConfiguration

/** Opens the Letter of Intent screen from the Wishes screen. */
internal class NavigateToLetterOfIntent(
    private val platformConfigurationState: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // The platform configuration state is passed through unchanged to navigateSingleTop, along
        // with the literal route.
        navController.navigateSingleTop(platformConfigurationState, "wishes/letter-of-intent")
    }
}
