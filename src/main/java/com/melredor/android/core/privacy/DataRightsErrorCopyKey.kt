/*
 * Gives each data-rights error case one fixed resourceKey string. Every key is error.data_rights.
 * followed by the snake_case form of the constant's name, and the string is the enum's only data.
 */
package com.melredor.android.core.privacy

enum class DataRightsErrorCopyKey(val resourceKey: String) {
    OwnerSessionRequired("error.data_rights.owner_session_required"),
    OwnerIdentityRequired("error.data_rights.owner_identity_required"),
    RequestFailed("error.data_rights.request_failed"),
    RequestInFlight("error.data_rights.request_in_flight"),
    ContractBlocked("error.data_rights.contract_blocked"),
    ExportIdRequired("error.data_rights.export_id_required"),
    UnsupportedExportFormat("error.data_rights.unsupported_export_format"),
    DeletionConfirmationRequired("error.data_rights.deletion_confirmation_required"),
    StepUpRequired("error.data_rights.step_up_required"),
    DeletionNotCancellable("error.data_rights.deletion_not_cancellable"),
}
