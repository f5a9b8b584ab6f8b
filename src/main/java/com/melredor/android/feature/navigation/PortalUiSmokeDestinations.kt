/*
 * Returns a fixed two-destination set, and the object is callable as a function.
 */
package com.melredor.android.feature.navigation

internal object PortalUiSmokeDestinations : () -> Set<AppDestination> {
    override fun invoke(): Set<AppDestination> = setOf(
        AppDestination.NomineePortal,
        AppDestination.ReleasedKeys,
    )
}
