package com.melredor.android.ui.aiassistant

import com.melredor.android.feature.aiassistant.AiAssistantResponse

/**
 * Pairs a question with its response; visible only inside this module.
 */
internal data class AssistantExchange(
    val question: String,
    val response: AiAssistantResponse,
)
