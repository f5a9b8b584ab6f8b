/*
 * Question sent to ask; the readiness context is optional.
 */
package com.melredor.android.feature.aiassistant

data class AiAssistantRequest(
    val question: String,
    val context: AiReadinessContext? = null,
)
