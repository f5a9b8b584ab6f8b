/*
 * One recipient's fields, each nullable or an empty list by default.
 */
package com.melredor.android.feature.founder

data class FounderRecipient(
    val grantId: String? = null,
    val label: String? = null,
    val businessScopes: List<String> = emptyList(),
    val categories: List<String> = emptyList(),
)
