/*
 * A founder plan where every field may be null and recipients default to empty.
 */
package com.melredor.android.feature.founder

data class FounderPlan(
    val id: String? = null,
    val title: String? = null,
    val status: String? = null,
    val createdAt: String? = null,
    val revokedAt: String? = null,
    val recipients: List<FounderRecipient> = emptyList()
)
