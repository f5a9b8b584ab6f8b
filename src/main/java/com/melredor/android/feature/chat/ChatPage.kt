package com.melredor.android.feature.chat

/** A page of results. */
data class ChatPage<T>(
    val content: List<T> = emptyList(),
    val totalElements: Long = 0,
    val totalPages: Int = 0,
    val currentPage: Int = 0
)
