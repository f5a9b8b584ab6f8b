/*
 * Holds one immutable view of an audit timeline: server entries, local fallback entries, paging
 * totals, in-flight actions and an error. Derived properties deduplicate by entryKey, show local
 * entries only while the fallback is on, hide internal events, and decide whether another server
 * page exists. normalized() writes the deduplicated lists back and recomputes loadState from what
 * would be visible.
 */
package com.melredor.android.core.audit

data class AuditTimelineSnapshot(
    val hasOwnerSession: Boolean,
    val query: AuditTimelineQuery = AuditTimelineQuery(),
    val loadState: AuditTimelineLoadState = AuditTimelineLoadState.Idle,
    val entries: List<AuditTimelineEntrySummary> = emptyList(),
    val localEntries: List<AuditTimelineEntrySummary> = emptyList(),
    val usingSnapshotFallback: Boolean = false,
    val totalElements: Long? = null,
    val totalPages: Int? = null,
    val inFlightActions: Set<AuditTimelineAction> = emptySet(),
    val errorKey: AuditTimelineErrorCopyKey? = null,
    val errorMessage: String? = null
) {
    /**
     * distinctBy keeps the first entry for each entryKey, so the earlier position wins on
     * duplicates.
     */
    val orderedEntries: List<AuditTimelineEntrySummary>
        get() = entries.distinctBy { it.entryKey }

    val orderedLocalFallbackEntries: List<AuditTimelineEntrySummary>
        get() = localEntries.distinctBy { it.entryKey }

    val visibleEntries: List<AuditTimelineEntrySummary>
        get() = (if (usingSnapshotFallback) orderedLocalFallbackEntries else orderedEntries)
            .filterNot { it.isInternalEvent }

    /**
     * With totalPages 3, page 1 gives 2 < 3 (true) and page 2 gives 3 < 3 (false); an unknown
     * total or the fallback blocks paging.
     */
    val canLoadNextServerPage: Boolean
        get() = !usingSnapshotFallback &&
            totalPages != null &&
            query.page + 1 < totalPages

    init {
        totalElements?.let { require(it >= 0) { "Audit totalElements cannot be negative." } }
        totalPages?.let { require(it >= 0) { "Audit totalPages cannot be negative." } }
        // Construction throws if any in-flight action is not routed, so copy() calls are checked
        // too.
        require(inFlightActions.all { it.isRouted }) {
            "Only routed audit timeline actions can be in flight."
        }
    }

    fun normalized(): AuditTimelineSnapshot {
        val normalizedEntries = orderedEntries
        val normalizedLocalFallbackEntries = orderedLocalFallbackEntries

        return copy(
            entries = normalizedEntries,
            localEntries = normalizedLocalFallbackEntries,
            loadState = normalizedLoadState()
        )
    }

    private fun normalizedLoadState(): AuditTimelineLoadState {
        return when {
            // Loading survives only while a Refresh is in flight; the error state applies only
            // when nothing is visible, so visible entries take precedence over an error.
            loadState == AuditTimelineLoadState.Loading &&
                AuditTimelineAction.Refresh in inFlightActions -> AuditTimelineLoadState.Loading

            errorKey != null && visibleEntries.isEmpty() -> AuditTimelineLoadState.Error

            visibleEntries.isNotEmpty() -> AuditTimelineLoadState.Content

            // With no visible entries, an owner session gives Empty and no session gives Idle.
            hasOwnerSession -> AuditTimelineLoadState.Empty

            else -> AuditTimelineLoadState.Idle
        }
    }
}
