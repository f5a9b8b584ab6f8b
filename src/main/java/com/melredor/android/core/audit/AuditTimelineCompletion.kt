/*
 * Holds timeline entry summaries with optional element and page totals, both null by default.
 */
package com.melredor.android.core.audit

data class AuditTimelineCompletion(
    val entries: List<AuditTimelineEntrySummary>,
    val totalElements: Long? = null,
    val totalPages: Int? = null,
)
