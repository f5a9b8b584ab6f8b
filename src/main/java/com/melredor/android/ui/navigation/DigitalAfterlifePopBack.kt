/*
 * Turns a navigation controller into a () -> Unit that pops the top back stack entry.
 */
package com.melredor.android.ui.navigation

import androidx.navigation.NavHostController

internal class DigitalAfterlifePopBack(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
