/*
 * Edge record of source, target and kind strings; label may be null.
 */
package com.melredor.android.feature.familygraph

data class LegacyGraphEdge(
    val source: String,
    val target: String,
    val kind: String,
    val label: String? = null,
)
