/*
 * Holds one page of SupportTicket items plus totals, all defaulting to empty or zero.
 */
package com.melredor.android.feature.support

data class TicketPage(
    val content: List<SupportTicket> = emptyList(),
    val totalElements: Long = 0,
    val totalPages: Int = 0,
    val currentPage: Int = 0
)
