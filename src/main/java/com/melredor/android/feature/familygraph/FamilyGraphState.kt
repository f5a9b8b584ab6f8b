package com.melredor.android.feature.familygraph

/** Loading → Content (clusters + findings, or nominee groups) | Error. */
sealed interface FamilyGraphState {
    /**
     * Initial state, and emitted again at the start of every load.
     */
    object Loading : FamilyGraphState

    /**
     * [clusters] and [findings] come from the legacy graph; [groups] from the
     * nominee fallback.
     */
    data class Content(
        val findings: List<LegacyFinding> = emptyList(),
        val clusters: List<GraphCluster> = emptyList(),
        val groups: List<RelationshipGroup> = emptyList(),
        /** Nominee-fallback mode after a failed graph load. */
        val degraded: Boolean = false,
        /** Inline error for a failed ack/snooze. */
        val actionError: String? = null,
    ) : FamilyGraphState
    /**
     * Emitted when the nominee list fails to load.
     */
    data class Error(val message: String) : FamilyGraphState
}
