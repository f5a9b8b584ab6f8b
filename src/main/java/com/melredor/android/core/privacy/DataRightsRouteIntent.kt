/*
 * Five data-rights actions, each naming the intent of a route plan.
 */
package com.melredor.android.core.privacy

enum class DataRightsRouteIntent {
    RequestDataExport,
    CheckDataExportStatus,
    RequestAccountDeletion,
    CheckAccountDeletionStatus,
    CancelAccountDeletion,
}
