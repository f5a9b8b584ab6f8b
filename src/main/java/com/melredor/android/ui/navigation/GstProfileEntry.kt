/*
 * Renders the GST profile destination by handing GstProfileScreen the container's
 * gstProfileRepository and a back action that pops the NavHostController; invoke reads nothing
 * from the back stack entry it receives.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.gstprofile.GstProfileScreen

internal class GstProfileEntry(
    private val container: AppContainer,
    private val navController: NavHostController,
) : @Composable ((NavBackStackEntry) -> Unit) {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        GstProfileScreen(
            repository = container.gstProfileRepository,
            onBack = PopBackStackFromGstAction(navController),
        )
    }
}
