/*
 * Lists every nominee portal action and pairs each with the route intent it triggers, or null when
 * the action only changes local state. The companion splits the entries into routed and local-only
 * sets once and resolves an intent back to its action.
 */
package com.melredor.android.core.portal

enum class NomineePortalAccessAction(val routeIntent: NomineePortalAccessRouteIntent?) {
    RefreshDashboard(NomineePortalAccessRouteIntent.Dashboard),
    RefreshAssignedAssets(NomineePortalAccessRouteIntent.AssignedAssets),
    RefreshWorkflowStatus(NomineePortalAccessRouteIntent.WorkflowStatus),
    StartVerification(NomineePortalAccessRouteIntent.StartVerification),
    UploadVerificationDocument(NomineePortalAccessRouteIntent.UploadVerificationDocument),
    RequestDocumentAccess(NomineePortalAccessRouteIntent.RequestDocumentAccess),
    RefreshDocumentAccessStatus(NomineePortalAccessRouteIntent.DocumentAccessStatus),
    RefreshReleasedKeys(NomineePortalAccessRouteIntent.ReleasedKeys),
    RefreshClaims(NomineePortalAccessRouteIntent.ClaimList),
    CreateClaim(NomineePortalAccessRouteIntent.CreateClaim),
    OpenClaimDetail(NomineePortalAccessRouteIntent.ClaimDetail),
    UploadClaimDocument(NomineePortalAccessRouteIntent.UploadClaimDocument),
    SubmitClaim(NomineePortalAccessRouteIntent.SubmitClaim),
    /**
     * These three carry no route intent, so they fall into localOnlyActions and can never be
     * returned by routedFor.
     */
    DismissError(null),
    ClearForSessionChange(null),
    SelectSurface(null),
    ;

    val isRouted: Boolean
        get() = routeIntent != null

    companion object {
        /**
         * linkedSetOf keeps declaration order, which decides the match order routedFor uses.
         */
        val routedActions: Set<NomineePortalAccessAction> =
            entries.filterTo(linkedSetOf()) { it.isRouted }

        val localOnlyActions: Set<NomineePortalAccessAction> =
            entries.filterTo(linkedSetOf()) { !it.isRouted }

        /**
         * Returns the first routed action whose intent equals the argument; if none matches, it
         * throws IllegalArgumentException instead of returning null.
         */
        fun routedFor(intent: NomineePortalAccessRouteIntent): NomineePortalAccessAction =
            routedActions.firstOrNull { it.routeIntent == intent }
                ?: throw IllegalArgumentException("No nominee portal state action maps to $intent.")
    }
}
