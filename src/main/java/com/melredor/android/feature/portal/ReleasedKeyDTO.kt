/*
 * Describes one key released under a grant: its category, wrapped key text, and optional items,
 * share percentage and release details.
 */
package com.melredor.android.feature.portal

data class ReleasedKeyDTO(
    val id: String,
    val grantId: String,
    val ownerId: String? = null,
    val category: String,
    val wrappedKey: String,
    val encryptedItems: String? = null,
    val sharePercent: Int? = null,
    val released: Boolean? = null,
    val releasedAt: String? = null,
    val releaseCondition: String? = null,
)
