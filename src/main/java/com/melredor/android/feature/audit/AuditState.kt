/*
 * Represents the audit screen as loading, failed with a message, or accumulated logs plus their
 * paging position.
 */
package com.melredor.android.feature.audit

sealed interface AuditState {
    object Loading : AuditState
    data class Error(val message: String) : AuditState
    data class Content(val logs: List<AuditLogResponse>, val page: Int, val last: Boolean) : AuditState
}
