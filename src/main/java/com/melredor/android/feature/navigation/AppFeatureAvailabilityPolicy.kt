/*
 * Decides whether a navigation route may be shown by mapping it to the ordered feature-flag ids
 * that gate it, then checking those ids against a PlatformConfiguration. Calls run from
 * availableSections through isDestinationAvailable and isRouteAvailable down to
 * unavailableFeatureIdForRoute, which alone reads configuration.features. Only an explicit false
 * value blocks a route, so a true or absent key never does. The object keeps no mutable state, so
 * each answer depends only on the route and the configuration passed in.
 */
package com.melredor.android.feature.navigation

import com.melredor.android.core.platformconfig.PlatformConfiguration

/**
 * Platform gates are allow-by-default: a missing key keeps the route
 * reachable, while published config can explicitly disable it.
 */
object AppFeatureAvailabilityPolicy {
    /**
     * These base routes reach the fallback branch below but need no flag at all, so they stay
     * reachable even when "android.enabled" is false.
     */
    private val PUBLIC_ALWAYS_AVAILABLE_ROUTES = setOf(
        "auth/welcome",
        "auth/password-reset",
        "auth/security-setup",
        "auth/locked",
        "terms",
    )

    /**
     * Keeps the input order and drops each blocked section, so it returns an empty list when every
     * section is blocked.
     */
    fun availableSections(
        sections: List<AppDestination>,
        configuration: PlatformConfiguration,
    ): List<AppDestination> = sections.filter { isDestinationAvailable(it, configuration) }

    fun isDestinationAvailable(
        destination: AppDestination,
        configuration: PlatformConfiguration,
    ): Boolean = isRouteAvailable(destination.route, configuration)

    fun isRouteAvailable(
        route: String?,
        configuration: PlatformConfiguration,
    ): Boolean = unavailableFeatureIdForRoute(route, configuration) == null

    /**
     * Checks the flags in list order and returns the first one set to false. For "pushdevices"
     * with both "android.enabled" and "notifications.enabled" false, the result is
     * "android.enabled". A null result means nothing blocks the route.
     */
    fun unavailableFeatureIdForRoute(
        route: String?,
        configuration: PlatformConfiguration,
    ): String? = featureIdsForRoute(route).firstOrNull { configuration.features[it] == false }

    /**
     * An empty result means no configuration can block the route.
     */
    private fun featureIdsForRoute(route: String?): List<String> {
        // A null route maps to no flags, so isRouteAvailable reports it as available.
        if (route == null) return emptyList()
        // Drops any query string, then leading and trailing slashes, so "/vault/add?id=3" becomes
        // "vault/add".
        val base = route.substringBefore("?").trim('/')
        // Exact matches are tried before the prefix rules, so "vault/add" gets
        // "vault.asset.create.enabled" rather than "vault.enabled". "feature-unavailable" maps to
        // no flags, so it stays reachable even when every flag is off.
        return when (base) {
            "feature-unavailable" -> emptyList()
            "login" -> listOf("login.enabled")
            "auth/signup" -> listOf("registration.enabled")
            "nomineeportal/login" -> listOf("nominee.portal.auth.enabled")
            "nominee/invitation" -> listOf("nominee.portal.auth.enabled")
            "nomineeportal",
            "portalsurface",
            "portallegacy",
            "portalgraph",
            "portalplaybooks",
            "afterloss" -> listOf("android.enabled", "nominee.portal.enabled")
            "portalclaims",
            "releasedkeys",
            "portalreleaserequests",
            "disclosurepackage",
            "documentroom",
            "familycenter" -> listOf("android.enabled", "nominee.portal.enabled", "nominee.claim.read.enabled")
            "vault/add" -> listOf("android.enabled", "vault.asset.create.enabled")
            "vault",
            "unlock",
            "assets",
            "vault-review",
            "vault-integrity",
            "asset-health",
            "storage",
            "vaultmigration",
            "kms",
            "legacyvault" -> listOf("android.enabled", "vault.enabled")
            "bankaccounts" -> listOf("android.enabled", "vault.asset.bank.enabled")
            "insurance",
            "policysync",
            "coveragegap" -> listOf("android.enabled", "vault.asset.insurance.enabled")
            "crypto" -> listOf("android.enabled", "vault.asset.crypto.enabled")
            "property" -> listOf("android.enabled", "vault.asset.real_estate.enabled")
            "vehicles" -> listOf("android.enabled", "vault.asset.vehicle.enabled")
            "documents",
            "document-health",
            "memoryvault" -> listOf("android.enabled", "vault.documents.view.enabled")
            "smart-scan" -> listOf("android.enabled", "ocr.enabled")
            "aiassistant",
            "aireviews" -> listOf("android.enabled", "ai.enabled")
            "nominees",
            "reveal-rules",
            "legacy-plan",
            "familygraph",
            "familyoutreach",
            "legalheirs" -> listOf("android.enabled", "nominee.enabled")
            "lifecheck",
            "incapacity",
            "escalations",
            "workflows",
            "reminders" -> listOf("android.enabled", "alive_check.enabled")
            "notifications",
            "notificationpreferences" -> listOf("android.enabled", "notifications.enabled")
            "pushdevices" -> listOf("android.enabled", "notifications.enabled", "notifications.push.enabled")
            "billing",
            "paymentfailed" -> listOf("android.enabled", "billing.enabled")
            "recovery",
            "recoveryphrase",
            "recoveryenvelopes",
            "recovery/approve" -> listOf("android.enabled", "recovery.enabled")
            "verification",
            "ownerdecisions",
            "releaserequests",
            "keyrelease",
            "inheritedaccess" -> listOf("android.enabled", "verification.enabled")
            // Nested routes inherit the gates of their parent section.
            else -> when {
                // Prefix checks run only for routes that no exact case matched, and they run in
                // this order. For example, "vault/item/7" needs "android.enabled" and
                // "vault.enabled".
                base.startsWith("vault/") ->
                    listOf("android.enabled", "vault.enabled")
                base.startsWith("vehicles/") ->
                    listOf("android.enabled", "vault.asset.vehicle.enabled")
                base.startsWith("portalclaims/") ->
                    listOf("android.enabled", "nominee.portal.enabled", "nominee.claim.read.enabled")
                // Any other unrecognized route, such as "settings", still requires
                // "android.enabled".
                base in PUBLIC_ALWAYS_AVAILABLE_ROUTES -> emptyList()
                else -> listOf("android.enabled")
            }
        }
    }
}
