/*
 * Models the graph view's states: idle, loading, a ready node list that may be truncated, or a
 * failure message.
 */
package com.melredor.android.ui.legacyobjectconnections

sealed interface LegacyGraphState {
    data object Idle : LegacyGraphState

    data object Loading : LegacyGraphState

    data class Ready(
        val truncated: Boolean,
        val nodes: List<LegacyGraphNodeView>,
    ) : LegacyGraphState

    data class Failure(val message: String) : LegacyGraphState
}
