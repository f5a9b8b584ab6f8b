package com.melredor.android.feature.familygraph

/**
 * A graph node paired with the label of the edge it hangs off of (if any).
 */
data class GraphNodeView(
    val node: LegacyGraphNode,
    val edgeLabel: String?,
)
