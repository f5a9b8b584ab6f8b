/*
 * Maps each audit timeline error case to the string resource key used to look up its user-facing
 * text.
 */
package com.melredor.android.core.audit

enum class AuditTimelineErrorCopyKey(val resourceKey: String) {
    OwnerSessionRequired("error.audit_timeline.owner_session_required"),
    RequestFailed("error.audit_timeline.request_failed"),
    RequestInFlight("error.audit_timeline.request_in_flight"),
    ContractBlocked("error.audit_timeline.contract_blocked"),
    NoNextPage("error.audit_timeline.no_next_page"),
}
