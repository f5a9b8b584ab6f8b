package com.melredor.android.feature.nominees

/** A single saved share. */
data class AllocationDTO(
    val id: String? = null,
    val assetGroup: String? = null,
    val nomineeId: String? = null,
    val percent: Int = 0,
    val updatedAt: String? = null,
)
