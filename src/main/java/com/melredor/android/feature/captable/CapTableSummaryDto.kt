/*
 * Company summary with its entries and allocated percentage as a string; absent fields default to
 * null, an empty list or false.
 */
package com.melredor.android.feature.captable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CapTableSummaryDto(
    @Json(name = "companyName")          val companyName: String? = null,
    @Json(name = "entries")              val entries: List<CapTableEntryDto> = emptyList(),
    @Json(name = "allocatedPercentage")  val allocatedPercentage: String? = null,
    @Json(name = "balanced")             val balanced: Boolean = false,
)
