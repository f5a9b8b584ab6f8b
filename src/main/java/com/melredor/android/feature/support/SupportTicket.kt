package com.melredor.android.feature.support

/**
 * Support ticket DTO.
 */
data class SupportTicket(
    val id: String? = null,
    val ticketNumber: String? = null,
    val userId: String? = null,
    val type: String? = null,
    val priority: String? = null,
    val prioritySupport: Boolean = false,
    val status: String? = null,
    val subject: String? = null,
    val description: String? = null,
    val appVersion: String? = null,
    val deviceInfo: String? = null,
    val osVersion: String? = null,
    val platform: String? = null,
    val lastReplyAt: String? = null,
    val resolvedAt: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val comments: List<SupportComment>? = null,
)
