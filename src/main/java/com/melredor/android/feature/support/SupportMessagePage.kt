/*
 * Holds one page of support messages with its paging counts. The defaults give an empty first
 * page.
 */
package com.melredor.android.feature.support

data class SupportMessagePage(
    val content: List<SupportMessageDto> = emptyList(),
    val totalElements: Long = 0,
    val totalPages: Int = 0,
    val currentPage: Int = 0,
)
