/*
 * Moshi model for one disclosure entry, mapping each JSON key by name.
 */
package com.melredor.android.feature.portal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Absent string keys become null, and absent permissions or conditions become empty sets, so
 * callers can read the sets without null checks.
 */
@JsonClass(generateAdapter = true)
data class DisclosureEntryDto(
    @Json(name = "kind") val kind: String? = null,
    @Json(name = "reference") val reference: String? = null,
    @Json(name = "label") val label: String? = null,
    @Json(name = "category") val category: String? = null,
    @Json(name = "objectId") val objectId: String? = null,
    @Json(name = "fieldKey") val fieldKey: String? = null,
    @Json(name = "permissions") val permissions: Set<String> = emptySet(),
    @Json(name = "conditions") val conditions: Set<String> = emptySet(),
    @Json(name = "availableFrom") val availableFrom: String? = null,
)
