package com.melredor.android.feature.outreach

/** An outreach as returned by the server. */
data class OutreachResponse(
    val id: String,
    val recipientEmail: String,
    val status: String,
    val nomineeId: String? = null,
    val recipientName: String? = null,
    val personalNote: String? = null,
    val sentAt: String? = null,
    val respondedAt: String? = null,
)
