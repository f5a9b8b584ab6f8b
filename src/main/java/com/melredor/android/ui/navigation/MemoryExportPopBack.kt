/*
 * Back callback for a controller; if nothing can be popped, popBackStack just returns false.
 */
package com.melredor.android.ui.navigation

import androidx.navigation.NavHostController

internal class MemoryExportPopBack(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
