package com.melredor.android.feature.keyrelease

/**
 * A nominee grant.
 */
data class NomineeGrantDTO(
    val id: String,
    val userId: String,
    val nomineeId: String,
    val status: String,
    val accessScope: String? = null,
    val releaseCondition: String? = null,
    val keysDeposited: Boolean = false,
    val grantedAt: String? = null,
    val expiresAt: String? = null,
    val redeemedAt: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val dateOfBirth: String? = null,
)
