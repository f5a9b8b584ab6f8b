/*
 * Holds one will review record as plain data, with its timestamps kept as strings and the ron
 * fields beside the review status.
 */
package com.melredor.android.feature.willbuilder

/**
 * Only id is required; every other property defaults to null, or to false for ronRequested.
 */
data class WillReviewResponse(
    val id: String,
    val userId: String? = null,
    val willDraftId: String? = null,
    val status: String? = null,
    val jurisdiction: String? = null,
    val ronRequested: Boolean = false,
    val ronProvider: String? = null,
    val ronSessionId: String? = null,
    val ronJoinUrl: String? = null,
    val ronStatus: String? = null,
    val requestedAt: String? = null,
    val ronRequestedAt: String? = null,
    val attorneyApprovedAt: String? = null,
    val signedAt: String? = null,
    val attorneyNote: String? = null,
    val cancelledAt: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
)
