package com.melredor.android.feature.billing

import com.squareup.moshi.Json

/**
 * Numeric fields default to zero, not null, so an absent price or trial reads as 0.
 */
data class Plan(
    val code: String? = null,
    val name: String? = null,
    val description: String? = null,
    val billingPeriod: String? = null,
    val priceAmount: Long = 0,
    val currency: String? = null,
    val trialDays: Int = 0,
    val sortOrder: Int = 0,
    /** Feature flags this plan grants. */
    val features: Entitlements? = null,
    /** Backend Play-product id, carried in JSON as `googleProductId`. */
    @Json(name = "googleProductId") val playProductId: String? = null,
)
