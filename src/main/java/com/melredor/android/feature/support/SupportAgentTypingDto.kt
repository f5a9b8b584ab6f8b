/*
 * Flags whether a support agent is typing; the flag is false by default.
 */
package com.melredor.android.feature.support

data class SupportAgentTypingDto(
    val agentTyping: Boolean = false,
)
