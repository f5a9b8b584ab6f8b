/*
 * Enumerates reasons a data-rights state can block an action: session and identity, duplicates,
 * routing, export ids, formats and deletion confirmation.
 */
package com.melredor.android.core.privacy

enum class DataRightsStateIssue {
    MissingOwnerSession,
    MissingOwnerIdentity,
    InvalidOwnerIdentity,
    ActionAlreadyInFlight,
    MissingRoutePlan,
    ParkedByContract,
    MissingExportId,
    InvalidExportId,
    UnsupportedExportFormat,
    MissingDeletionConfirmation,
    MissingStepUpOrMasterPassword,
    DeletionNotCancellable,
}
