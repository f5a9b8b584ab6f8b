/*
 * Returns a fixed set of four destinations, each of which also appears in the PublicAuthRoutes
 * list.
 */
package com.melredor.android.feature.navigation

internal object SignedOutUiSmokeDestinations : () -> Set<AppDestination> {
    override fun invoke(): Set<AppDestination> = setOf(
        AppDestination.OwnerAuthWelcome,
        AppDestination.NomineePortalAuth,
        AppDestination.ContactApproval,
        AppDestination.NomineeInvitation,
    )
}
