/*
 * Pairs node and edge lists that are both empty by default; nothing here ties an edge's ends to
 * node ids.
 */
package com.melredor.android.feature.portal

data class NomineeGraphResponse(
    val nodes: List<NomineeGraphNode> = emptyList(),
    val edges: List<NomineeGraphEdge> = emptyList(),
)
