/*
 * Holds one FAQ entry: its question, answer, category, tags, display order, publish flag and vote
 * counts.
 */
package com.melredor.android.feature.support

/**
 * Text fields default to null, published to true, and numbers to zero.
 */
data class FaqEntry(
    val id: String? = null,
    val category: String? = null,
    val question: String? = null,
    val answer: String? = null,
    val tags: String? = null,
    val displayOrder: Int = 0,
    val published: Boolean = true,
    val helpfulCount: Int = 0,
    val notHelpfulCount: Int = 0,
)
