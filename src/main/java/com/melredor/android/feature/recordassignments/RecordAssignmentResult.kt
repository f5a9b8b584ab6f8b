/*
 * Response type for assign: the share as set, plus an update time.
 */
package com.melredor.android.feature.recordassignments

data class RecordAssignmentResult(val recordId: Long, val nomineeId: String, val sharePercent: Int, val updatedAt: String)
