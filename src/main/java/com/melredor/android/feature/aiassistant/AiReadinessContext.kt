/*
 * Optional readiness figures sent with a question; each count is nullable and gaps defaults to
 * empty.
 */
package com.melredor.android.feature.aiassistant

data class AiReadinessContext(
    val readinessScore: Int? = null,
    val vaultItemCount: Int? = null,
    val nomineeCount: Int? = null,
    val documentCount: Int? = null,
    val gaps: List<String> = emptyList(),
)
