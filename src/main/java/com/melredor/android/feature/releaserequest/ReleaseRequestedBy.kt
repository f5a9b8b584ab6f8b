package com.melredor.android.feature.releaserequest

/**
 * Who opened a release request. Either field may be null.
 */
data class ReleaseRequestedBy(
    val nomineeId: String? = null,
    val displayName: String? = null,
)
