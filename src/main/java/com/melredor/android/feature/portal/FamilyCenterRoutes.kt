/*
 * Maps an action href to an Android route name by matching it against a fixed prefix table.
 */
package com.melredor.android.feature.portal

/**
 * Maps href prefixes (from FamilyCenterAction.href) to Android routes.
 * The longest matching prefix wins.
 */
object FamilyCenterRoutes {
    private val PREFIX_TO_ROUTE = listOf(
        "/portal/claims"       to "portalclaims",
        "/portal/keys"         to "releasedkeys",
        "/portal/released-keys" to "releasedkeys",
        "/portal/document-room" to "documentroom",
        "/portal/documents"    to "documentroom",
        "/portal"              to "nomineeportal",
    )

    fun androidRouteFor(href: String?): String? {
        val path = href?.trim()?.lowercase().orEmpty()
        // After trimming and lowercasing, a null, blank or relative href gives no route.
        if (!path.startsWith("/")) return null
        // A prefix matches only whole segments, so "/portal/keys/7" picks "releasedkeys" over
        // "nomineeportal", while "/portalx" matches nothing.
        return PREFIX_TO_ROUTE
            .filter { (prefix, _) -> path == prefix || path.startsWith("$prefix/") }
            .maxByOrNull { (prefix, _) -> prefix.length }
            ?.second
    }
}
