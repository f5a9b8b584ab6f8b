package com.melredor.android.feature.captable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Cap table entry sent on create and update. Quantity and percentage are
 * sent as strings.
 */
@JsonClass(generateAdapter = true)
data class CapTableEntryRequest(
    @Json(name = "companyName")      val companyName: String,
    @Json(name = "holderName")       val holderName: String,
    @Json(name = "holderRole")       val holderRole: String? = null,
    @Json(name = "shareClass")       val shareClass: String? = null,
    @Json(name = "instrument")       val instrument: String? = null,
    @Json(name = "quantity")         val quantity: String? = null,
    @Json(name = "percentage")       val percentage: String? = null,
    @Json(name = "registerLocation") val registerLocation: String? = null,
    @Json(name = "notes")            val notes: String? = null,
)
