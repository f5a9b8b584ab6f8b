/*
 * Holds one audit timeline row and derives its display text, category, icon, internal flag and
 * failure flag on each read, mostly by looking up eventType in AuditEventCatalog. The init block
 * rejects blank required fields and blank optional ones, so the getters can rely on non-blank
 * input.
 */
package com.melredor.android.core.audit

import com.melredor.android.ui.icons.MelreDorIcon

data class AuditTimelineEntrySummary(
    val entryKey: String,
    val eventType: String,
    val status: String,
    val createdAt: String,
    val safeAction: String? = null,
    val safeDetail: String? = null,
    val isLocalFallback: Boolean = false,
) {
    init {
        require(entryKey.isNotBlank()) { "Audit entry key cannot be blank." }
        // A key such as "a/b" throws IllegalArgumentException at construction, so no instance ever
        // holds a key containing a slash.
        require('/' !in entryKey) { "Audit entry key cannot contain path separators." }
        require(eventType.isNotBlank()) { "Audit event type cannot be blank." }
        require(status.isNotBlank()) { "Audit status cannot be blank." }
        require(createdAt.isNotBlank()) { "Audit createdAt cannot be blank." }
        // Optional fields may be null but never blank; a value like "  " throws here rather than
        // being treated as absent.
        require(safeAction == null || safeAction.isNotBlank()) { "Audit action cannot be blank when present." }
        require(safeDetail == null || safeDetail.isNotBlank()) { "Audit detail cannot be blank when present." }
    }

    /**
     * Recomputed on every access, e.g. " login_success " gives "LOGIN_SUCCESS"; the status, action
     * and failure checks build on this form.
     */
    val normalizedEventType: String
        get() = eventType.trim().uppercase()

    val normalizedStatus: String
        get() = status.trim().uppercase()

    /** Trimmed safe action, else the catalog label, else the event type in readable form. */
    val displayAction: String
        get() = safeAction?.trim()?.takeIf(String::isNotEmpty)
            ?: AuditEventCatalog.displayFor(eventType)?.label
            ?: normalizedEventType.replace('_', ' ').lowercase().replaceFirstChar { it.titlecase() }

    /** Always derived from eventType via the catalog. */
    val category: AuditEventCategory
        get() = AuditEventCatalog.categoryFor(eventType)

    val icon: MelreDorIcon
        get() = AuditEventCatalog.iconFor(eventType)

    val isInternalEvent: Boolean
        get() = AuditEventCatalog.isInternal(eventType)

    val displayDetail: String?
        get() = safeDetail?.trim()?.takeIf(String::isNotEmpty)

    /**
     * Case and surrounding spaces are ignored, so " failed " and "Failure" both count, while any
     * other status such as "ERROR" does not.
     */
    val isFailure: Boolean
        get() = normalizedStatus == "FAILURE" || normalizedStatus == "FAILED"
}
