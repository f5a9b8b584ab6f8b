/*
 * Opens "auth/security-setup", dropping onboarding and everything above it and avoiding a
 * duplicate top copy.
 */
package com.melredor.android.ui.navigation

import androidx.navigation.NavHostController

internal class NavigateToSecuritySetup(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() = navController.navigate("auth/security-setup", SingleTopNavOptions)
}
