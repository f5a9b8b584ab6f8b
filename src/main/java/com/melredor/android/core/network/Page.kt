package com.melredor.android.core.network

/**
 * A paginated response in Spring's page shape. The defaults describe an empty page, so a
 * caller can build one from the pagination keys alone.
 */
data class Page<T>(
    val content: List<T> = emptyList(),
    val totalElements: Long = 0L,
    val totalPages: Int = 0,
    val number: Int = 0,
    val size: Int = 0,
    val first: Boolean = true,
    val last: Boolean = true,
    val numberOfElements: Int = 0,
    val empty: Boolean = true,
)
