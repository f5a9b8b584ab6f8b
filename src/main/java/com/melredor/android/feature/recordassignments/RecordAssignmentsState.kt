/*
 * Screen states: loading, an error message, or assignments with a flag for work in progress.
 */
package com.melredor.android.feature.recordassignments

sealed interface RecordAssignmentsState {
    object Loading : RecordAssignmentsState
    data class Error(val message: String) : RecordAssignmentsState
    data class Content(
        val assignments: List<RecordAssignment> = emptyList(),
        val working: Boolean = false,
    ) : RecordAssignmentsState
}
