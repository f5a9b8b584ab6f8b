package com.melredor.android.feature.legacyinbox

/** A staged pending-review item. */
data class LegacyInboxItem(
    val id: String,
    val fromAddress: String? = null,
    val subject: String? = null,
    val receivedAt: String? = null,
    val snippet: String? = null,
    val status: String = "PENDING",
)
