/*
 * Immutable value type that carries one release request's fields, vote tallies, vote list and the
 * caller's allowed actions.
 */
package com.melredor.android.feature.releaserequest

/**
 * Only id is required; the others default to null, zero, false or an empty list, so a view built
 * from just an id has no votes and allows neither voting nor cancelling.
 */
data class ReleaseRequestView(
    val id: String,
    val ownerDisplayName: String? = null,
    val status: String? = null,
    val requestedBy: ReleaseRequestedBy? = null,
    val requestedAt: String? = null,
    val reason: String? = null,
    val approvalThreshold: Int = 0,
    val approvals: Int = 0,
    val declines: Int = 0,
    val totalNominees: Int = 0,
    val coolingOffEndsAt: String? = null,
    val coolingOffSecondsRemaining: Long? = null,
    val myVote: String? = null,
    val canVote: Boolean = false,
    val canCancel: Boolean = false,
    val votes: List<ReleaseVoteView> = emptyList(),
)
