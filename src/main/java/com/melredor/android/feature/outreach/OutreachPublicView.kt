package com.melredor.android.feature.outreach

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Public view of an outreach as shown to its recipient. */
@JsonClass(generateAdapter = true)
data class OutreachPublicView(
    @Json(name = "recipientName") val recipientName: String? = null,
    @Json(name = "personalNote") val personalNote: String? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "alreadyResponded") val alreadyResponded: Boolean = false,
)
