package com.melredor.android.feature.familygraph

/** Graph nodes of one type, clustered for display. */
data class GraphCluster(
    val type: String,
    val members: List<GraphNodeView>,
)
