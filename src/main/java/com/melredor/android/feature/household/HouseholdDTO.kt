package com.melredor.android.feature.household

/**
 * Household as returned by the API.
 */
data class HouseholdDTO(
    val id: String,
    val name: String,
    val memberCount: Int = 0,
    val createdAt: String? = null,
)
