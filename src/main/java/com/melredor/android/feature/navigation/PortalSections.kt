/*
 * Returns nine portal destinations as a list, so callers receive them in exactly this order, and
 * each invoke builds a fresh list.
 */
package com.melredor.android.feature.navigation

internal object PortalSections : () -> List<AppDestination> {
    override fun invoke(): List<AppDestination> = listOf(
        AppDestination.PortalLegacy,
        AppDestination.PortalGraph,
        AppDestination.PortalPlaybooks,
        AppDestination.PortalReleaseRequests,
        AppDestination.PortalSurface,
        AppDestination.DisclosurePackage,
        AppDestination.PortalClaims,
        AppDestination.ReleasedKeys,
        AppDestination.AfterLoss,
    )
}
