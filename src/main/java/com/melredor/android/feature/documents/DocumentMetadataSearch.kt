package com.melredor.android.feature.documents

import java.time.LocalDate

/**
 * In-memory search over document metadata ([DocumentSummary]).
 *
 * Two layers, applied together when filtering:
 *  1. Structured date intent: "expired", "expiring in 30 days", and a year
 *     are resolved against the local [today] date.
 *  2. Tokenised keyword queries: every remaining token must appear
 *     (case-insensitively) within the concatenated "haystack" of a document's
 *     title, category, docType, description and tags.
 */
object DocumentMetadataSearch {

    /** Default "expiring soon" horizon in days. */
    const val DEFAULT_SOON_DAYS = 90

    // Length of an ISO-8601 full date: YYYY-MM-DD.
    private const val ISO_DATE_LENGTH = 10

    private val YEAR_RANGE = 1900..2200

    private val WHITESPACE_RUN = Regex("\\s+")

    private val EXPIRING_IN_DAYS =
        Regex("(?:expir\\w*|due|within|next)\\s+(?:in\\s+)?(\\d{1,4})\\s*days?")
    private val YEAR = Regex("\\b(\\d{4})\\b")

    /**
     * Filter [documents] by a free-text [query]. A blank query returns
     * [documents] unchanged. [tagsByDocumentId] supplies the tags per document.
     * [today] is injectable so callers/tests can pin the reference date.
     */
    fun search(
        query: String,
        documents: List<DocumentSummary>,
        tagsByDocumentId: Map<String, List<String>> = emptyMap(),
        today: LocalDate = LocalDate.now(),
    ): List<DocumentSummary> {
        val normalised = query.lowercase().trim().replace(WHITESPACE_RUN, " ")
        if (normalised.isEmpty()) return documents

        val dateFilter = dateFilter(normalised, today)
        val tokens = normalised
            .split(*charArrayOf())
            .map { it.trim(*charArrayOf()) }
            .filter { it.isNotEmpty() && it !in STOP_WORDS }
            // Numeric tokens are consumed structurally by the date filter; don't
            // also demand that they literally appear in the text.
            .filterNot { it.toIntOrNull() != null }

        val matched = documents.filter { doc ->
            dateFilter(doc) && tokens.all { token ->
                haystack(doc, tagsByDocumentId[doc.documentId]).contains(token)
            }
        }
        // With date intent the result is sorted soonest-to-latest expiry;
        // null/unparseable expiries sink to the end. Otherwise the original
        // order is kept.
        return if (hasDateIntent(normalised)) {
            matched.sortedWith(compareBy { parseIsoDate(it.expiryDate) ?: LocalDate.MAX })
        } else {
            matched
        }
    }

    /**
     * True when the query carries date intent and the result set should
     * therefore be presented in date order.
     */
    private fun hasDateIntent(query: String): Boolean =
        query.contains("expir") || query.contains("") || YEAR.containsMatchIn(query)

    /** Lowercased concatenation of everything searchable for [doc]. */
    private fun haystack(doc: DocumentSummary, tags: List<String>?): String = buildString {
        append(doc.title.lowercase()).append(' ')
        append(doc.category.lowercase()).append(' ')
        doc.docType?.let { append(it.lowercase().replace('.', ' ')).append(' ') }
        doc.description?.let { append(it.lowercase()).append(' ') }
        tags?.forEach { tag -> append(tag.lowercase()).append(' ') }
    }

    /**
     * Build the structured date predicate from [query]; a permissive
     * always-true filter when the query carries no date intent.
     */
    private fun dateFilter(query: String, today: LocalDate): (DocumentSummary) -> Boolean {
        // "expiring in 30 days": explicit horizon wins over the generic word.
        EXPIRING_IN_DAYS.find(query)?.let { match ->
            val days = match.groupValues[1].toIntOrNull()
            if (days != null) {
                val until = today.plusDays(days.toLong())
                return { doc ->
                    val expiry = parseIsoDate(doc.expiryDate)
                    expiry != null && !expiry.isBefore(today) && !expiry.isAfter(until)
                }
            }
        }
        // A year fences to documents expiring in that calendar year.
        YEAR.find(query)?.let { match ->
            val year = match.groupValues[1].toIntOrNull()
            if (year != null && year in YEAR_RANGE) {
                return { doc ->
                    val expiry = parseIsoDate(doc.expiryDate)
                    expiry != null && expiry.year == year
                }
            }
        }
        if (query.contains("expired")) {
            return { doc ->
                val expiry = parseIsoDate(doc.expiryDate)
                expiry != null && expiry.isBefore(today)
            }
        }
        if (query.contains("expir")) {
            val until = today.plusDays(DEFAULT_SOON_DAYS.toLong())
            return { doc ->
                val expiry = parseIsoDate(doc.expiryDate)
                expiry != null && !expiry.isBefore(today) && !expiry.isAfter(until)
            }
        }
        return { true }
    }

    /**
     * Parse the ISO `YYYY-MM-DD` prefix of [value]. Returns null for
     * null / short / malformed input rather than throwing.
     */
    internal fun parseIsoDate(value: String?): LocalDate? {
        val raw = value?.trim() ?: return null
        if (raw.length < ISO_DATE_LENGTH) return null
        return runCatching { LocalDate.parse(raw.substring(0, ISO_DATE_LENGTH)) }.getOrNull()
    }

    // Words that would otherwise break an AND-of-tokens keyword match.
    // The date words are stripped too because the date filter already
    // consumed them.
    private val STOP_WORDS = setOf(
        "expired",
        "expiring",
        "expires",
        "expire",
        "expiry",
        "soon",
        "",
        "the",
        "",
        "",
        "",
        "within",
        "next",
        "days",
        "day",
        "",
        "documents",
        "document",
    )
}
