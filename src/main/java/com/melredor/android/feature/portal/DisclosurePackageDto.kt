package com.melredor.android.feature.portal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** Server contract for the portal disclosure package. */
@JsonClass(generateAdapter = true)
data class DisclosurePackageDto(
    @Json(name = "ownerId") val ownerId: String? = null,
    @Json(name = "recipientId") val recipientId: String? = null,
    @Json(name = "generatedAt") val generatedAt: String? = null,
    @Json(name = "expiresAt") val expiresAt: String? = null,
    @Json(name = "acknowledgedAt") val acknowledgedAt: String? = null,
    @Json(name = "entries") val entries: List<DisclosureEntryDto> = emptyList(),
    @Json(name = "withheld") val withheld: Int = 0,
)
