package com.melredor.android.feature.portal

/**
 * Decision on a pending document access request. [reason] is optional.
 */
data class ApproveDocumentAccessRequest(
    val requestId: String,
    val decision: String,
    val reason: String? = null,
)
