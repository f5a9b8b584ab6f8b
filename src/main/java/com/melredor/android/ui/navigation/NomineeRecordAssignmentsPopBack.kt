/*
 * Wraps the controller so that invoking this object pops one entry from its back stack.
 */
package com.melredor.android.ui.navigation

import androidx.navigation.NavHostController

internal class NomineeRecordAssignmentsPopBack(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
