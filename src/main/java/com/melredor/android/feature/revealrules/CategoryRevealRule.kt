/*
 * Holds one category reveal rule decoded from the repository's list and upsert responses; only id,
 * category and revealRule lack defaults.
 */
package com.melredor.android.feature.revealrules

data class CategoryRevealRule(
    val id: String,
    val userId: String? = null,
    val category: String,
    val knowledgeRole: String? = null,
    val revealRule: String,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val version: Long? = null,
    val recipientId: String? = null,
    val delayDays: Int? = null,
)
