package com.melredor.android.ui.navigation

import androidx.navigation.NavHostController

/** Pops the current destination off the back stack. */
internal class PopBackStackAction(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // The returned Boolean, false when nothing was popped, is ignored.
        navController.popBackStack()
    }
}
