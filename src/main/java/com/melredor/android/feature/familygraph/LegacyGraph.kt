/*
 * Holds nodes, edges and findings; each list defaults to empty when omitted.
 */
package com.melredor.android.feature.familygraph

data class LegacyGraph(
    val nodes: List<LegacyGraphNode> = emptyList(),
    val edges: List<LegacyGraphEdge> = emptyList(),
    val findings: List<LegacyFinding> = emptyList(),
)
