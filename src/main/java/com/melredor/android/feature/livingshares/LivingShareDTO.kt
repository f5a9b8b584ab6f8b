package com.melredor.android.feature.livingshares

/** Row returned by the living-share endpoints. */
data class LivingShareDTO(
    val grantId: String,
    val recipientId: String? = null,
    val label: String? = null,
    val status: String? = null,
    val categoryCount: Int = 0,
    val createdAt: String? = null,
    val expiresAt: String? = null,
    val revokedAt: String? = null,
)
