/*
 * Response type for list; assignments default to empty when not given.
 */
package com.melredor.android.feature.recordassignments

data class RecordAssignmentList(val assignments: List<RecordAssignment> = emptyList())
