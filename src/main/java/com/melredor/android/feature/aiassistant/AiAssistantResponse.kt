/*
 * Reply from ask; only answer is required, and the other fields have defaults.
 */
package com.melredor.android.feature.aiassistant

data class AiAssistantResponse(
    val answer: String,
    val model: String? = null,
    val sources: List<String> = emptyList(),
    val disclaimer: String? = null,
    val mode: String? = null,
)
