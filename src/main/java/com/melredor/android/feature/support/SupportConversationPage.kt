/*
 * Carries one page of conversation summaries together with its page index and overall totals.
 */
package com.melredor.android.feature.support

data class SupportConversationPage(
    val content: List<SupportConversationDto> = emptyList(),
    val totalElements: Long = 0,
    val totalPages: Int = 0,
    val currentPage: Int = 0,
)
