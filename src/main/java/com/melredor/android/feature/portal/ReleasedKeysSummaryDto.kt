package com.melredor.android.feature.portal

/** Summary of released keys — no wrapped keys, no Release Code. */
data class ReleasedKeysSummaryDto(
    val releasedAt: String? = null,
    val ownerDisplayName: String? = null,
    val recordCount: Int = 0,
    val documentCount: Int = 0,
    val categories: List<ReleasedCategoryCount> = emptyList(),
    val coolingOffEnded: Boolean = false,
)
