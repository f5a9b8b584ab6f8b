package com.melredor.android.ui.navigation

import androidx.navigation.NavHostController

import com.melredor.android.app.AppContainer

/** Sends the user back to portal auth. */
internal class AppNavHostPortalAuthAction(private val container: AppContainer, private val navController: NavHostController) : () -> Unit {
    /**
     * Passes clearPortalSession = true on every call; no other value is sent.
     */
    override fun invoke() = navigateToPortalAuth(container, navController, clearPortalSession = true)
}
