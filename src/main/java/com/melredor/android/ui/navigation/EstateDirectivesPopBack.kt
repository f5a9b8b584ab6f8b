/*
 * Calling it pops one back stack entry and ignores the Boolean that popBackStack returns.
 */
package com.melredor.android.ui.navigation

import androidx.navigation.NavHostController

internal class EstateDirectivesPopBack(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
