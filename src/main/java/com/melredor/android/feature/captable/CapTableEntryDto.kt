package com.melredor.android.feature.captable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One holder row on a company's cap table. Share quantities and
 * percentages are strings on the wire.
 */
@JsonClass(generateAdapter = true)
data class CapTableEntryDto(
    @Json(name = "id")               val id: String,
    @Json(name = "companyName")      val companyName: String? = null,
    @Json(name = "holderName")       val holderName: String? = null,
    @Json(name = "holderRole")       val holderRole: String? = null,
    @Json(name = "shareClass")       val shareClass: String? = null,
    @Json(name = "instrument")       val instrument: String? = null,
    @Json(name = "quantity")         val quantity: String? = null,
    @Json(name = "percentage")       val percentage: String? = null,
    @Json(name = "registerLocation") val registerLocation: String? = null,
    @Json(name = "documentId")       val documentId: String? = null,
    @Json(name = "notes")            val notes: String? = null,
)
