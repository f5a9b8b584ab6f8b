package com.melredor.android.feature.household

/**
 * Request body for adding a member to a household.
 */
data class AddMemberRequest(
    val linkedAccountId: String,
    val role: String,
    val displayLabel: String? = null,
    val guardianMemberId: String? = null,
)
