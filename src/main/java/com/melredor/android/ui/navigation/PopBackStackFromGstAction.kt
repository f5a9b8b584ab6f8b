/*
 * Back callback for the GST profile screen that pops the NavHostController's back stack.
 */
package com.melredor.android.ui.navigation

import androidx.navigation.NavHostController

internal class PopBackStackFromGstAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
