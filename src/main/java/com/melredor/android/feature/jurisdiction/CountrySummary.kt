package com.melredor.android.feature.jurisdiction

/** API-backed country guidance models. */
data class CountrySummary(
    val slug: String,
    val countryCode: String? = null,
    val countryName: String? = null,
    val summary: String? = null,
    val publishedAt: String? = null,
)
