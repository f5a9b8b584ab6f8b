package com.melredor.android.feature.livingshares

/**
 * Result of minting a living share: the created record plus the release
 * [shareCode] the category keys were wrapped under.
 */
data class LivingShareCreation(
    val share: LivingShareDTO,
    val shareCode: String,
)
