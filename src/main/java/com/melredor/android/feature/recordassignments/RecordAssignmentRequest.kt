/*
 * Body for assign, sent as JSON; the record id is passed separately.
 */
package com.melredor.android.feature.recordassignments

data class RecordAssignmentRequest(val nomineeId: String, val sharePercent: Int, val recordType: String)
