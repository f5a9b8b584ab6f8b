/*
 * Lists the actions the audit timeline can take; isRouted is true only for Refresh.
 */
package com.melredor.android.core.audit

enum class AuditTimelineAction {
    Refresh,
    LoadNextPage,
    ApplyEventTypeFilter,
    ShowLocalFallback,
    DismissError,
    ClearForSessionChange;

    val isRouted: Boolean
        get() = this == Refresh
}
