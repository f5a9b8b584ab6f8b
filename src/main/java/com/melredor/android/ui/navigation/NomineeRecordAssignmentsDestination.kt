/*
 * Shows the nominee record assignments screen, passing the container's nominee record assignment
 * repository and a back callback tied to this navigation controller.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.recordassignments.NomineeRecordAssignmentsScreen

internal class NomineeRecordAssignmentsDestination(
    private val container: AppContainer,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // Each run builds a fresh callback over the same controller instance.
        NomineeRecordAssignmentsScreen(container.nomineeRecordAssignmentRepository, NomineeRecordAssignmentsPopBack(navController))
    }
}
