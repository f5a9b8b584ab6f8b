/*
 * Holds whether the assistant status endpoint reports availability; defaults to false.
 */
package com.melredor.android.feature.aiassistant

data class AiAssistantAvailability(
    val available: Boolean = false,
)
