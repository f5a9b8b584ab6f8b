package com.melredor.android.feature.releaserequest

/**
 * Loaded state of ReleaseRequestState; every field defaults, so an empty instance shows no
 * requests.
 */
data class ReleaseRequestContent(
    /** Requests still awaiting a decision. */
    val open: List<ReleaseRequestView> = emptyList(),
    /** Requests that are no longer open. */
    val settled: List<ReleaseRequestView> = emptyList(),
    val hasMore: Boolean = false,
    val working: Boolean = false,
    val actionMessage: String? = null,
) : ReleaseRequestState
