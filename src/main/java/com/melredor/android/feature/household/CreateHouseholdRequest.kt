package com.melredor.android.feature.household

/**
 * Request body for creating a household.
 */
data class CreateHouseholdRequest(
    val name: String,
)
