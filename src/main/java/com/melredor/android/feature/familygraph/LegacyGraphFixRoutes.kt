package com.melredor.android.feature.familygraph

/**
 * Maps a web-relative fix route (e.g. `/documents`) to the Android compose
 * NavHost route, or null when no Android destination covers it.
 *
 * Pure-logic mapping. Longest-prefix match: a prefix matches the whole path
 * or the path followed by a further `/` segment.
 */
object LegacyGraphFixRoutes {
    /**
     * Order is irrelevant because the longest matching prefix wins; "/nominees-old" matches
     * nothing, since a prefix must be followed by "/" or the end.
     */
    private val PREFIX_TO_ROUTE = listOf(
        "/nominee-access" to "nominees",
        "/nominees" to "nominees",
        "/assets" to "assets",
        "/documents" to "documents",
        "/executor" to "executor",
        "/will-items" to "willitems",
        "/legal-heirs" to "legalheirs",
        "/rules" to "rules",
        "/security/recovery" to "recovery",
    )

    fun androidRouteFor(fixRoute: String?): String? {
        // Trimmed and lowercased, so " /Documents/1 " yields "documents"; null or blank yields
        // null.
        val path = fixRoute?.trim()?.lowercase().orEmpty()
        if (path.isEmpty() || !path.startsWith("/")) return null
        return PREFIX_TO_ROUTE
            .filter { (prefix, _) -> path == prefix || path.startsWith("$prefix/") }
            .maxByOrNull { it.first.length }
            ?.second
    }
}
