/*
 * Describes one page request for the audit timeline and turns it into query parameters. The init
 * block enforces a zero-based page, a size from 1 to MaxPageSize and a non-blank event type when
 * one is given, so toQueryParameters needs no further checks.
 */
package com.melredor.android.core.audit

data class AuditTimelineQuery(
    val eventType: String? = null,
    val page: Int = DefaultPage,
    val size: Int = DefaultPageSize,
) {
    init {
        require(page >= 0) { "Audit timeline page must be zero or greater." }
        require(size in 1..MaxPageSize) { "Audit timeline page size must be between 1 and $MaxPageSize." }
        require(eventType == null || eventType.trim().isNotEmpty()) {
            "Audit timeline event type must not be blank."
        }
    }

    /**
     * Returns an insertion-ordered map; e.g. eventType " login " with defaults yields
     * eventType=LOGIN, page=0, size=20, and a null eventType leaves that key out.
     */
    fun toQueryParameters(): Map<String, String> {
        return linkedMapOf<String, String>().apply {
            eventType?.let { put(EventTypeParameter, it.trim().uppercase()) }
            put(PageParameter, page.toString())
            put(SizeParameter, size.toString())
        }
    }

    companion object {
        const val EventTypeParameter = "eventType"
        const val PageParameter = "page"
        const val SizeParameter = "size"
        const val DefaultPage = 0
        const val DefaultPageSize = 20
        const val MaxPageSize = 100
    }
}
