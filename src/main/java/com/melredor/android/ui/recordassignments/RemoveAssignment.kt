/*
 * Removes one assignment by its record and nominee IDs, running the view model's remove call on
 * the IO dispatcher and suspending the caller until it returns.
 */
package com.melredor.android.ui.recordassignments

import com.melredor.android.feature.recordassignments.RecordAssignment
import com.melredor.android.feature.recordassignments.RecordAssignmentsViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun removeAssignment(
    viewModel: RecordAssignmentsViewModel,
    assignment: RecordAssignment,
) {
    withContext(Dispatchers.IO) {
        viewModel.remove(
            assignment.recordId,
            assignment.nomineeId,
        )
    }
}
