/*
 * Body the repository serializes to JSON to create or update a category's reveal rule.
 */
package com.melredor.android.feature.revealrules

data class RevealRuleUpsertRequest(
    val category: String,
    val knowledgeRole: String? = null,
    val revealRule: String,
    val expectedVersion: Long? = null,
    val recipientId: String? = null,
    val delayDays: Int? = null,
)
