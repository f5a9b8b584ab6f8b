/*
 * Holds one review record. Only reviewId is required; the other text fields default to null, and
 * documentVersion defaults to zero.
 */
package com.melredor.android.feature.documents

data class OwnerRoomReviewResponse(
    val reviewId: String,
    val documentId: String? = null,
    val recipientId: String? = null,
    val reviewerId: String? = null,
    val reviewerRole: String? = null,
    val decision: String? = null,
    val documentVersion: Int = 0,
    val noteCommentId: String? = null,
    val decidedAt: String? = null,
)
