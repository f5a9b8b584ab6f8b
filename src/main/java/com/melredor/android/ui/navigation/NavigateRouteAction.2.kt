/*
 * Wraps the controller as a (String) -> Unit callback that navigates to whatever route it
 * receives.
 */
package com.melredor.android.ui.navigation

import androidx.navigation.NavHostController

internal class NavigateRouteAction(
    private val navController: NavHostController
) : (String) -> Unit {
    override fun invoke(route: String) {
        navController.navigate(route)
    }
}
