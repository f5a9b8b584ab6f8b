package com.melredor.android.feature.outreach

/** Send-outreach request body. */
data class OutreachCreateRequest(
    val recipientEmail: String,
    val recipientName: String? = null,
    val nomineeId: String? = null,
    /** Optional personal note. */
    val personalNote: String? = null,
)
