package com.melredor.android.ui.legacyobjectconnections

/**
 * One graph node as it reaches the UI, with its distance from the start node.
 */
data class LegacyGraphNodeView(val id: String, val label: String, val distance: Int)
