/*
 * Reasons validateAction and validateReleasedKeyUnwrap give for refusing an action; beginAction
 * maps the first one in a list to an error copy key.
 */
package com.melredor.android.core.portal

enum class NomineePortalAccessStateIssue {
    MissingPortalSession,
    ActionAlreadyInFlight,
    MissingRoutePlan,
    ParkedByContract,
    VerificationNotStarted,
    ClaimSelectionRequired,
    ClaimDocumentsRequiredBeforeSubmit,
    ClaimStatusNotMutable,
    DocumentAccessAlreadyPendingOrGranted,
    ReleasedKeyUnwrapRequiresServerReleasedKeys,
    ReleasedKeyUnwrapRequiresReleaseCode,
}
