package com.melredor.android.feature.keyrelease

/** Request for creating a nominee grant. */
data class CreateNomineeGrantRequest(
    val userId: String,
    val nomineeId: String,
    val expiryDays: Int? = null,
    val accessScope: String? = null,
    val releaseCondition: String? = null,
    val nomineeRole: String? = null,
    val priority: Int? = null,
    val dateOfBirth: String? = null,
)
