/*
 * Holds one emoji's reaction count and whether the user reacted.
 */
package com.melredor.android.feature.chat

data class ChatReaction(val emoji: String, val count: Long = 0, val mine: Boolean = false)
