/*
 * Returns ten authentication-related destinations as an ordered list, built anew on each invoke.
 * Being listed here does not bypass the route checks in AppFeatureAvailabilityPolicy.
 */
package com.melredor.android.feature.navigation

internal object PublicAuthRoutes : () -> List<AppDestination> {
    override fun invoke(): List<AppDestination> = listOf(
        AppDestination.OwnerAuthWelcome,
        AppDestination.Login,
        AppDestination.Signup,
        AppDestination.PasswordReset,
        AppDestination.SecuritySetup,
        AppDestination.AccountLocked,
        AppDestination.VerifyEmail,
        AppDestination.NomineePortalAuth,
        AppDestination.ContactApproval,
        AppDestination.NomineeInvitation,
    )
}
