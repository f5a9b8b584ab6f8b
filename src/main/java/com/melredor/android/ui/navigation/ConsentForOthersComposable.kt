/*
 * Builds content for the consent-for-others destination, whose back action pops the current entry
 * off the navigation controller's back stack.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.ui.consent.ConsentForOthersScreen

internal fun consentForOthersComposable(
    navController: NavHostController,
): @Composable (NavBackStackEntry) -> Unit = {
    ConsentForOthersScreen(onBack = PopBackStack(navController))
}
