/*
 * Lets a screen go back by calling a plain () -> Unit instead of the controller.
 */
package com.melredor.android.ui.navigation

import androidx.navigation.NavHostController

internal class NomineePriorityPopBack(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
