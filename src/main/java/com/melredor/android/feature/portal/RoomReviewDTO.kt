package com.melredor.android.feature.portal

/** 单份资料的审阅结果。 */
data class RoomReviewDTO(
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
