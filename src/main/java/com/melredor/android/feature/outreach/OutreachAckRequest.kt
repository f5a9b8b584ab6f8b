package com.melredor.android.feature.outreach

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Body for the outreach respond call. */
@JsonClass(generateAdapter = true)
data class OutreachAckRequest(
    @Json(name = "accept") val accept: Boolean,
)
