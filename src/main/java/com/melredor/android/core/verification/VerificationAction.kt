/*
 * Lists the verification state actions and pairs each one that needs a server route with its
 * VerificationRouteIntent; actions paired with null are handled locally. The companion splits the
 * entries into routed and local-only sets once, and routedFor maps an intent back to its action.
 */
package com.melredor.android.core.verification

enum class VerificationAction(val routeIntent: VerificationRouteIntent?) {
    StartCase(VerificationRouteIntent.StartCase),
    RefreshCase(VerificationRouteIntent.CaseDetail),
    RefreshCaseByReference(VerificationRouteIntent.CaseByReference),
    RefreshOwnerCases(VerificationRouteIntent.OwnerCases),
    SubmitContactResponse(VerificationRouteIntent.SubmitContactResponse),
    RefreshCaseContacts(VerificationRouteIntent.CaseContacts),
    RefreshPendingContacts(VerificationRouteIntent.PendingContacts),
    RefreshCaseDocuments(VerificationRouteIntent.CaseDocuments),
    OpenDocument(VerificationRouteIntent.DocumentDetail),
    RefreshCaseAudit(VerificationRouteIntent.CaseAudit),
    RaiseDispute(VerificationRouteIntent.RaiseDispute),
    RefreshCaseDisputes(VerificationRouteIntent.CaseDisputes),
    OpenDispute(VerificationRouteIntent.DisputeDetail),
    DismissError(null),
    ClearForSessionChange(null),
    SelectSurface(null),
    SelectCase(null),
    SelectContact(null),
    SelectDocument(null),
    SelectDispute(null),
    SetCaseReferenceQuery(null),
    MarkContactResponseTokenAvailable(null),
    ;

    /**
     * Both companion sets use this one test, so together they hold every entry and no entry
     * appears in both.
     */
    val isRouted: Boolean get() = routeIntent != null

    companion object {
        val routedActions: Set<VerificationAction> = VerificationAction.entries
            .filter(VerificationAction::isRouted)
            .toSet()

        val localOnlyActions: Set<VerificationAction> = VerificationAction.entries
            .filterNot(VerificationAction::isRouted)
            .toSet()

        /**
         * Returns the first routed action whose routeIntent equals intent. Each routed entry names
         * a different intent, so at most one can match. An intent that no entry names throws
         * IllegalArgumentException.
         */
        fun routedFor(intent: VerificationRouteIntent): VerificationAction = routedActions
            .firstOrNull { action -> action.routeIntent == intent }
            ?: throw IllegalArgumentException("No verification state action maps to $intent.")
    }
}
