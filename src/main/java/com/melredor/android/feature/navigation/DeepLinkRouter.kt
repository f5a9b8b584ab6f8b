package com.melredor.android.feature.navigation

/**
 * Pure, network-free resolver from an incoming deep link to an in-app route. Deliberately
 * narrow: it maps ONLY recognised public viewer/callback paths and rejects everything else, so an
 * arbitrary website URL can never hijack navigation. Kept free of Android types so it is fully
 * unit-testable without a device.
 */
object DeepLinkRouter {
    /**
     * @param path the deep-link path (e.g. `/esign/sign/abc`), without query/fragment
     * @param queryToken the optional `token` query parameter, only used by `/verify-email`
     * @return the in-app target, or null when the link is not a recognised public viewer/callback
     *   link (caller stays on the dashboard)
     */
    fun resolve(path: String?, queryToken: String?): DeepLinkTarget? {
        val p = path.orEmpty().trimEnd('/')
        // Defensive against any dot-segment / path-traversal slipping through: the matched public
        // paths are fixed literals, so a traversal attempt can't redirect anywhere, but reject it
        // outright rather than rely on that — it resolves to no viewer route → stay on dashboard.
        if (hasUnsafePathSegment(p)) return null
        return when {
            // A single-segment token opens the public acknowledgement screen; anything else
            // opens the family outreach screen.
            p == "/outreach" || p.startsWith("/outreach/") -> {
                val token = p.removePrefix("/outreach").trim('/').ifBlank { null }
                if (token != null && "/" !in token) {
                    DeepLinkTarget(AppDestination.OutreachAck.routeFor(token), requiresAuth = false)
                } else {
                    DeepLinkTarget("familyoutreach", requiresAuth = true)
                }
            }
            p.startsWith("/esign/sign/") -> {
                val token = p.removePrefix("/esign/sign/").trim('/')
                if (token.isBlank() || "/" in token) null
                else DeepLinkTarget(AppDestination.ESignSign.routeFor(token), requiresAuth = false)
            }
            // The token arrives as a QUERY param (not a path segment): token=null (or blank) is a
            // bare launch, not malformed — include the token only when present.
            p == "/verify-email" -> {
                val token = queryToken?.takeIf { it.isNotBlank() }
                DeepLinkTarget(
                    route = if (token != null) "verifyemail?token=$token"
                    else "verifyemail",
                    requiresAuth = false,
                )
            }
            p.startsWith("/nominee/invitation/") -> {
                val invitationToken = p.removePrefix("/nominee/invitation/").trim('/')
                if (invitationToken.isBlank() || "/" in invitationToken) null
                else DeepLinkTarget("nominee/invitation?invitationToken=$invitationToken", requiresAuth = false)
            }
            p.startsWith("/recovery/approve/") -> {
                val approvalToken = p.removePrefix("/recovery/approve/").trim('/')
                if (approvalToken.isBlank() || "/" in approvalToken) null
                else DeepLinkTarget("recovery/approve?approvalToken=$approvalToken", requiresAuth = false)
            }

            // --- Authenticated surfaces ---
            p == "/protection" -> DeepLinkTarget("readiness", requiresAuth = true)
            isPathOrChildOf(p, "/billing") -> DeepLinkTarget("billing", requiresAuth = true)
            isPathOrChildOf(p, "/security") -> DeepLinkTarget("securitycenter", requiresAuth = true)
            p == "/alive-check" -> DeepLinkTarget("lifecheck", requiresAuth = true)
            p == "/vault-review" -> DeepLinkTarget("vault-review", requiresAuth = true)
            p == "/smart-upload" -> DeepLinkTarget("renewals", requiresAuth = true)
            p == "/vault" -> DeepLinkTarget("vault", requiresAuth = true)
            p == "/verification/status" -> DeepLinkTarget("verification", requiresAuth = true)

            // --- Authenticated settings → notifications preferences screen ---
            p == "/settings/notifications" -> DeepLinkTarget("notifications", requiresAuth = true)

            // --- Support screen ---
            p == "/support" -> DeepLinkTarget("support", requiresAuth = true)

            // --- Public viewers ---
            p.startsWith("/guardian/") -> {
                val id = p.removePrefix("/guardian/").trim('/')
                if (id.isBlank() || "/" in id) null
                else DeepLinkTarget(AppDestination.GuardianSignIn.routeFor(id), requiresAuth = false)
            }
            p.startsWith("/executor-portal/") -> {
                val id = p.removePrefix("/executor-portal/").trim('/')
                if (id.isBlank() || "/" in id) null
                else DeepLinkTarget(AppDestination.ExecutorPortal.routeFor(id), requiresAuth = false)
            }

            // --- Nominee portal pages ---
            p == "/nominee-portal/claims" -> DeepLinkTarget("portalclaims", requiresAuth = false)
            isPathOrChildOf(p, "/nominee-portal") -> DeepLinkTarget("nomineeportal", requiresAuth = false)

            else -> null
        }
    }

    private fun isPathOrChildOf(path: String, prefix: String): Boolean =
        path == prefix || path.startsWith("$prefix/")

    /** A path segment that is a dot-traversal component (`..`, `.`). */
    private fun hasUnsafePathSegment(path: String): Boolean =
        path.split('/').any { it == "." || it == ".." }
}
