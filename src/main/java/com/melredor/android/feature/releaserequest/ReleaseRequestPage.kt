package com.melredor.android.feature.releaserequest

// Wire DTO for one page of release requests.

data class ReleaseRequestPage(
    val content: List<ReleaseRequestView> = emptyList(),
    val hasMore: Boolean = false,
    val nextCursor: String? = null,
    val nextCursorId: String? = null,
)
