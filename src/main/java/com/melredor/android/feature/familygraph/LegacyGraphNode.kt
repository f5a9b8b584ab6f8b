/*
 * Node record with id, type and label; detail and status default null.
 */
package com.melredor.android.feature.familygraph

data class LegacyGraphNode(
    val id: String,
    val type: String,
    val label: String,
    val detail: String? = null,
    val status: String? = null,
)
