/*
 * Lists the data-rights actions, and isRouted marks the five that a DataRightsActionPlan will
 * accept.
 */
package com.melredor.android.core.privacy

enum class DataRightsAction {
    RequestDataExport,
    CheckDataExportStatus,
    RequestAccountDeletion,
    CheckAccountDeletionStatus,
    CancelAccountDeletion,
    DismissError,
    ClearForSessionChange,
    ;

    val isRouted: Boolean
        get() = this in routedActions

    companion object {
        /**
         * DismissError and ClearForSessionChange are left out, so building a DataRightsActionPlan
         * for either one throws.
         */
        val routedActions: Set<DataRightsAction> = setOf(
            RequestDataExport,
            CheckDataExportStatus,
            RequestAccountDeletion,
            CheckAccountDeletionStatus,
            CancelAccountDeletion,
        )
    }
}
