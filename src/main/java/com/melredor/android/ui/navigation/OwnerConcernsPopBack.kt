/*
 * Back action bound to one controller; each call pops at most one entry.
 */
package com.melredor.android.ui.navigation

import androidx.navigation.NavHostController

internal class OwnerConcernsPopBack(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
