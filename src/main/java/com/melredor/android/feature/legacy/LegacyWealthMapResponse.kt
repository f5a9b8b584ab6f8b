/*
 * Carries one wealth map: family summaries, nodes and object links.
 */
package com.melredor.android.feature.legacy

/**
 * Every field has a default, so an empty map needs no arguments.
 */
data class LegacyWealthMapResponse(
    val generatedAt: String? = null,
    val truncated: Boolean = false,
    val objectCount: Int = 0,
    val families: List<LegacyWealthFamily> = emptyList(),
    val nodes: List<LegacyWealthNode> = emptyList(),
    val links: List<LegacyObjectLinkResponse> = emptyList()
)
