/*
 * Describes one simulated disclosure: the grant and recipient it concerns, whether it would be
 * released, and what blocks it.
 */
package com.melredor.android.feature.simulation

data class DisclosurePreview(
    val grantId: String? = null,
    val recipientId: String? = null,
    val category: String? = null,
    val released: Boolean = false,
    val permissions: List<String> = emptyList(),
    val conditions: List<String> = emptyList(),
    val blockedBy: String? = null,
    val requiredVerificationLevel: String? = null,
    val recipientVerificationLevel: String? = null,
)
