/*
 * Describes one FAQ fetch as a category filter, a search query or neither, and turns it into
 * query-parameter maps through SupportHelpMetadata. The companion builders trim input before
 * construction, so the init checks see clean values.
 */
package com.melredor.android.core.support

data class SupportHelpFaqQuery(
    val category: String? = null,
    val searchQuery: String? = null,
) {
    init {
        require(category == null || category.trim().isNotEmpty()) { "FAQ category filter cannot be blank when present." }
        require(searchQuery == null || searchQuery.trim().isNotEmpty()) { "FAQ search query cannot be blank when present." }
        // Setting both throws, so one query feeds at most one of the two routes.
        require(category == null || searchQuery == null) {
            "FAQ category and search query are separate backend routes."
        }
    }

    val normalizedCategory: String?
        get() = category?.trim()?.takeIf { it.isNotEmpty() }

    val normalizedSearchQuery: String?
        get() = searchQuery?.trim()?.takeIf { it.isNotEmpty() }

    fun listQueryParameters(): Map<String, String> = SupportHelpMetadata.faqListQuery(category)

    fun searchQueryParameters(): Map<String, String> = SupportHelpMetadata.faqSearchQuery(searchQuery.orEmpty())

    companion object {
        // A blank or whitespace-only category becomes null, which gives an unfiltered query
        // instead of an init failure.
        fun forCategory(category: String?): SupportHelpFaqQuery =
            SupportHelpFaqQuery(category = category?.trim()?.takeIf { it.isNotEmpty() })

        // A blank query trims to empty and fails init with IllegalArgumentException.
        fun forSearch(query: String): SupportHelpFaqQuery =
            SupportHelpFaqQuery(searchQuery = query.trim())
    }
}
