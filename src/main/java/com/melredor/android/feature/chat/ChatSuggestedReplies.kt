/*
 * Suggested reply texts, defaulting to an empty list when none are given.
 */
package com.melredor.android.feature.chat

data class ChatSuggestedReplies(val suggestions: List<String> = emptyList())
