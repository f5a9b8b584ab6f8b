/*
 * One-argument callback that passes whatever route string it receives straight to
 * navigateSingleTop, together with the shared platform configuration state and the nav controller.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.melredor.android.core.platformconfig.PlatformConfiguration

internal class LegacyReviewSelectAction(
    private val platformConfiguration: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) : (String) -> Unit {
    override fun invoke(it: String): Unit = navigateSingleTop(platformConfiguration, navController, it)
}
