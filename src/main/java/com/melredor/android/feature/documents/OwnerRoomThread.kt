/*
 * Holds a thread's comments, reviews and audit entries as one OwnerRoomState, with flags for work
 * in progress and an unavailable audit.
 */
package com.melredor.android.feature.documents

data class OwnerRoomThread(
    val comments: List<OwnerRoomCommentResponse> = emptyList(),
    val reviews: List<OwnerRoomReviewResponse> = emptyList(),
    val audit: List<OwnerRoomAuditEntry> = emptyList(),
    val auditUnavailable: Boolean = false,
    val working: Boolean = false,
    val actionMessage: String? = null,
) : OwnerRoomState {
    /**
     * Reads the first review's decision, and is null when reviews is empty or that decision is
     * null.
     */
    val latestDecision: String?
        get() = reviews.firstOrNull()?.decision
}
