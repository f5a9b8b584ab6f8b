/*
 * Holds a passkey's numeric id, plus an optional label and timestamps kept as strings.
 */
package com.melredor.android.feature.passkeys

data class PasskeySummary(
    val id: Long,
    val label: String? = null,
    val createdAt: String? = null,
    val lastUsedAt: String? = null,
)
