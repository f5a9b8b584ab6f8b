/*
 * Ties each workflow status error case to a string key for user-facing copy.
 */
package com.melredor.android.core.workflow

/**
 * Each constant carries a fixed resourceKey, and every key shares the error.workflow_status
 * prefix.
 */
enum class WorkflowStatusErrorCopyKey(val resourceKey: String) {
    OwnerSessionRequired("error.workflow_status.owner_session_required"),
    RequestFailed("error.workflow_status.request_failed"),
    RequestInFlight("error.workflow_status.request_in_flight"),
    ContractBlocked("error.workflow_status.contract_blocked"),
    SelectionRequired("error.workflow_status.selection_required"),
}
