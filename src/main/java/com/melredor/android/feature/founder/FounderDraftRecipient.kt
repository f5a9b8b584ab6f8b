package com.melredor.android.feature.founder

/**
 * A nominee prefilled as a draft recipient of a founder plan, with the label
 * and categories they were designated for.
 */
data class FounderDraftRecipient(
    val nomineeId: String,
    val nomineeName: String,
    val label: String,
    val categories: List<String>,
)
