/*
 * Returns a fixed list of twenty-eight destinations, rebuilt on each invoke. None of them appear
 * in PortalSections or PublicAuthRoutes, while NomineePortal also appears in
 * PortalUiSmokeDestinations. Dashboard and NomineePortal, two of AppNavGraphPlanner's start
 * destinations, are included, as is FeatureUnavailable.
 */
package com.melredor.android.feature.navigation

internal object UnlistedDestinations : () -> List<AppDestination> {
    override fun invoke(): List<AppDestination> = listOf(
        AppDestination.Dashboard,
        AppDestination.NomineePortal,
        AppDestination.DocumentRoom,
        AppDestination.FamilyCenter,
        AppDestination.Onboarding,
        AppDestination.Watchtower,
        AppDestination.MobileRiskInsights,
        AppDestination.TotpSetup,
        AppDestination.LegacyVault,
        AppDestination.About,
        AppDestination.Preferences,
        AppDestination.Profile,
        AppDestination.Paywall,
        AppDestination.LegacyInstitutions,
        AppDestination.Knowledge,
        AppDestination.LifeAdmin,
        AppDestination.Allocations,
        AppDestination.Referrals,
        AppDestination.PetCare,
        AppDestination.DuressPasscode,
        AppDestination.EmergencyContacts,
        AppDestination.VaultReview,
        AppDestination.FeatureUnavailable,
        AppDestination.AdvisersDirectory,
        AppDestination.Contradictions,
        AppDestination.AboutShutdown,
        AppDestination.ConsentForOthers,
        AppDestination.LetterOfIntent,
    )
}
