/*
 * One nominee's percentage share of one typed record.
 */
package com.melredor.android.feature.recordassignments

data class RecordAssignment(val recordId: Long, val recordType: String, val nomineeId: String, val sharePercent: Int)
