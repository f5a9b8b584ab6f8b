package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.nominees.NomineesScreen

/**
 * Hosts the nominees screen. Every outgoing link goes through navigateSingleTop with the shared
 * platform configuration state.
 */
@Composable
internal fun NomineesDestination(
    container: AppContainer,
    platformConfigurationState: MutableState<PlatformConfiguration>,
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // Builds a click handler that opens the given route as a single-top destination.
    val openNomineeRoute = { route: String ->
        { navigateSingleTop(platformConfigurationState, navController, route) }
    }
    // Each handler navigates only when invoked, not during composition. onRecordAssignments and
    // onOpenCollaboration both open "nominee/record-assignments". No route adds a nominee: the
    // screen's own form does, so onAddNominee is left unset.
    NomineesScreen(
        nomineesRepository = container.nomineesRepository,
        invitationRepository = container.nomineeInvitationRepository,
        onOpenAllocations = openNomineeRoute("allocations"),
        onOpenDisclosurePreview = openNomineeRoute("disclosurepreview"),
        onOpenLegacyPlan = openNomineeRoute("legacy-plan"),
        onRecordAssignments = openNomineeRoute("nominee/record-assignments"),
        onOpenInvitation = openNomineeRoute("nominee/invitation"),
        onOpenCollaboration = openNomineeRoute("nominee/record-assignments"),
        onOpenRevealRules = openNomineeRoute("nominee/priority"),
        onOpenGifts = openNomineeRoute("gifts"),
        onOpenKeyRelease = NavigateToKeyRelease(platformConfigurationState, navController)
    )
}
