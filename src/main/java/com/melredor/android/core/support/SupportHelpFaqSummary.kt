/*
 * Holds one FAQ entry that is checked when built, and exposes trimmed text and a parsed tag list
 * for display.
 */
package com.melredor.android.core.support

data class SupportHelpFaqSummary(
    val faqId: String,
    val category: String,
    val question: String,
    val answer: String,
    val tags: String? = null,
    val displayOrder: Int = 0,
    val published: Boolean = true,
    val helpfulCount: Int = 0,
    val notHelpfulCount: Int = 0,
    val isLocalFallback: Boolean = false,
) {
    init {
        require(isSafeFaqId(faqId)) { "FAQ id must be a safe backend path segment." }
        require(category.trim().isNotEmpty()) { "FAQ category cannot be blank." }
        require(question.trim().isNotEmpty()) { "FAQ question cannot be blank." }
        require(answer.trim().isNotEmpty()) { "FAQ answer cannot be blank." }
        // Counts may be zero but not negative; displayOrder is not checked.
        require(helpfulCount >= 0) { "Helpful count cannot be negative." }
        require(notHelpfulCount >= 0) { "Not helpful count cannot be negative." }
    }

    val normalizedCategory: String
        get() = category.trim()

    val displayQuestion: String
        get() = question.trim()

    val displayAnswer: String
        get() = answer.trim()

    /**
     * Tags split on commas or semicolons, and empty pieces are dropped. For example, " a; ,b "
     * gives [a, b], and null tags give an empty list.
     */
    val tagList: List<String>
        get() = tags
            ?.split(',', ';')
            ?.mapNotNull { tag -> tag.trim().takeIf { it.isNotEmpty() } }
            ?: emptyList()
}
