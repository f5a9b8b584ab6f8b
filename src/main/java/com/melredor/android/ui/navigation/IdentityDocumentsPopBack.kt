/*
 * Calling this function object pops the top entry off the controller's back stack.
 */
package com.melredor.android.ui.navigation

import androidx.navigation.NavHostController

internal class IdentityDocumentsPopBack(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
