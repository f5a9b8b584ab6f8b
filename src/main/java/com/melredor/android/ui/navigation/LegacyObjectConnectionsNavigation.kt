/*
 * Turns a call with an object id into navigation to that object's connections route.
 */
package com.melredor.android.ui.navigation

import androidx.navigation.NavHostController
import com.melredor.android.feature.navigation.AppDestination

internal class LegacyObjectConnectionsNavigation(
    private val navController: NavHostController,
) : (String) -> Unit {
    override fun invoke(objectId: String) {
        // Plain navigate, without the single-top helper, so each call pushes a new back stack
        // entry.
        navController.navigate(AppDestination.LegacyObjectConnections.routeFor(objectId))
    }
}
