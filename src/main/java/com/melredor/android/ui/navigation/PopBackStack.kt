/*
 * Callback that pops the top back stack entry, discarding popBackStack's Boolean success result.
 */
package com.melredor.android.ui.navigation

import androidx.navigation.NavHostController

internal class PopBackStack(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
