/*
 * Provides a general back action as a () -> Unit over one navigation controller.
 */
package com.melredor.android.ui.navigation

import androidx.navigation.NavHostController

/**
 * Returns to the previous screen.
 */
internal class PopBackAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
