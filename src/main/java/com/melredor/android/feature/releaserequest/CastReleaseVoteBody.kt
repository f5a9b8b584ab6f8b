package com.melredor.android.feature.releaserequest

/** Request body for casting a vote on a release request. */
internal data class CastReleaseVoteBody(
    val decision: String,
    val note: String? = null,
)
