/*
 * Adapts a navigation controller into a plain () -> Unit back action for a screen.
 */
package com.melredor.android.ui.navigation

import androidx.navigation.NavHostController

internal class AliveHistoryPopBack(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
