/*
 * Models one country's full guidance, including body and references; only slug is required, and
 * references default to an empty list when not supplied.
 */
package com.melredor.android.feature.jurisdiction

data class CountryGuide(
    val slug: String,
    val countryCode: String? = null,
    val countryName: String? = null,
    val summary: String? = null,
    val body: String? = null,
    val publishedAt: String? = null,
    val updatedAt: String? = null,
    val references: List<CountryReference> = emptyList(),
)
