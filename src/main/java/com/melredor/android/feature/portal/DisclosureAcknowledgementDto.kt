/*
 * Moshi model holding when a disclosure was acknowledged; acknowledgedAt is null when that key is
 * absent.
 */
package com.melredor.android.feature.portal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DisclosureAcknowledgementDto(
    @Json(name = "acknowledgedAt") val acknowledgedAt: String? = null,
)
