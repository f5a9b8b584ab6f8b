/*
 * Holds the two fixed string values a per-document review decision can take.
 */
package com.melredor.android.feature.portal

/** 逐份审阅结论常量。 */
object RoomReviewDecision {
    const val APPROVED = "APPROVED"
    const val CHANGES_REQUESTED = "CHANGES_REQUESTED"
}
