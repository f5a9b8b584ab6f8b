package com.melredor.android.feature.releaserequest

/**
 * One nominee's vote on a release request. Every field may be null.
 */
data class ReleaseVoteView(
    val nomineeId: String? = null,
    val displayName: String? = null,
    val decision: String? = null,
    val votedAt: String? = null,
)
