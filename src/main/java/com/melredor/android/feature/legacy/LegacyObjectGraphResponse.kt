/*
 * Holds the nodes, links and parties of an object graph around an optional root; every field has a
 * default, so omitted ones become null, zero, false or an empty list.
 */
package com.melredor.android.feature.legacy

data class LegacyObjectGraphResponse(
    val rootObjectId: String? = null,
    val depth: Int = 0,
    val truncated: Boolean = false,
    val nodes: List<LegacyGraphNode> = emptyList(),
    val links: List<LegacyObjectLinkResponse> = emptyList(),
    val parties: List<LegacyRelationshipResponse> = emptyList(),
)
