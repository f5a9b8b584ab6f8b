/*
 * Holds one recipient's nominee id and label; scopes and categories default empty, release
 * condition null.
 */
package com.melredor.android.feature.founder

data class FounderRecipientSpec(
    val nomineeId: String,
    val label: String,
    val businessScopes: List<String> = emptyList(),
    val categories: List<String> = emptyList(),
    val releaseCondition: String? = null
)
