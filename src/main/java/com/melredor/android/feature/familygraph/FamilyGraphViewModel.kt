package com.melredor.android.feature.familygraph

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.nominees.NomineeResponse

/**
 * Logic core of the family & legacy map, with an [onStateChange] hook.
 * Prefers the legacy graph; when that's unavailable it falls back to grouping
 * the nominee list by relationship ([Content.degraded] is set when the graph
 * load failed). Also owns the ack/snooze action.
 */
class FamilyGraphViewModel(
    private val listNominees: () -> ApiResult<List<NomineeResponse>>,
    private val loadGraph: (() -> ApiResult<LegacyGraph>)? = null,
    private val ackFinding: ((String, FindingAckRequest) -> ApiResult<Unit>)? = null,
    private val onStateChange: (FamilyGraphState) -> Unit = {},
) {
    var state: FamilyGraphState = FamilyGraphState.Loading
        private set

    fun load() {
        emit(FamilyGraphState.Loading)
        // With no graph loader, graph is null rather than a Failure, so the nominee fallback runs
        // with degraded false.
        when (val graph = loadGraph?.invoke()) {
            is ApiResult.Success -> emit(contentOf(graph.value))
            else -> loadFromNominees(degraded = graph is ApiResult.Failure)
        }
    }

    /** Ack or snooze a finding; on success it is dropped from the list. */
    fun ackFinding(finding: LegacyFinding, snoozeUntil: String? = null) {
        // Without an ack hook, or outside Content state, the call is a no-op and no request is
        // sent.
        val ack = ackFinding ?: return
        val current = state as? FamilyGraphState.Content ?: return
        when (val result = ack(finding.code, FindingAckRequest(finding.entityRef, snoozeUntil))) {
            is ApiResult.Success -> emit(current.copy(
                findings = current.findings.filterNot { it.sameAs(finding) },
            ))
            is ApiResult.Failure -> emit(current.copy(actionError = result.message))
        }
    }

    // A nominee failure ends in Error even when the graph load also failed.
    private fun loadFromNominees(degraded: Boolean) {
        when (val result = listNominees()) {
            is ApiResult.Success -> emit(
                FamilyGraphState.Content(
                    groups = groupByRelationship(result.value),
                    degraded = degraded,
                ),
            )
            is ApiResult.Failure -> emit(FamilyGraphState.Error(result.message))
        }
    }

    // Graph content never sets groups or degraded.
    private fun contentOf(graph: LegacyGraph) = FamilyGraphState.Content(
        findings = sortBySeverity(graph.findings),
        clusters = clustersOf(graph),
    )

    private fun emit(next: FamilyGraphState) {
        // State is set before the hook runs, so a listener reading state sees the new value.
        state = next
        onStateChange(next)
    }

    companion object {
        const val OTHER_RELATIONSHIP = "Other"
        const val OWNER_TYPE = "OWNER"

        /**
         * Groups by relationship label, blanks bucketed as [OTHER_RELATIONSHIP].
         */
        fun groupByRelationship(nominees: List<NomineeResponse>): List<RelationshipGroup> =
            nominees
                .groupBy { it.relationship.trim().ifBlank { OTHER_RELATIONSHIP } }
                .map { (relationship, members) -> RelationshipGroup(relationship, members) }

        /**
         * Sorts by severity rank, lowest first; the sort is stable, so the
         * server's order is kept within one rank.
         */
        fun sortBySeverity(findings: List<LegacyFinding>): List<LegacyFinding> =
            findings.sortedBy { LegacySeverity.rank(it.severity) }

        /**
         * Clusters the graph's nodes by type, each tagged with the label of the
         * edge that targets it. OWNER nodes are dropped.
         */
        fun clustersOf(graph: LegacyGraph): List<GraphCluster> {
            // If several edges share a target, the last one's label wins; nodes with no incoming
            // edge get a null label.
            val labelByTarget = graph.edges.associate { it.target to it.label }
            return graph.nodes
                .filterNot { it.type.trim().uppercase() == OWNER_TYPE }
                .map { GraphNodeView(it, labelByTarget[it.id]) }
                .groupBy { it.node.type.trim().ifBlank { OTHER_RELATIONSHIP } }
                .map { (type, members) -> GraphCluster(type, members) }
        }
    }
}

/**
 * Findings match on code and entity ref together, so an ack drops every listed finding with that
 * pair.
 */
private fun LegacyFinding.sameAs(other: LegacyFinding): Boolean =
    code == other.code && entityRef == other.entityRef
