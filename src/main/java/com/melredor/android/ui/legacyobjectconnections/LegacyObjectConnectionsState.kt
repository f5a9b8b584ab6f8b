package com.melredor.android.ui.legacyobjectconnections

/**
 * Outcome of loading an object's connections.
 */
sealed interface LegacyObjectConnectionsState {
    /** Loaded data. */
    data class Content(val snapshot: LegacyConnectionsSnapshot) : LegacyObjectConnectionsState

    /** A failed load. */
    data class Error(val message: String) : LegacyObjectConnectionsState

    /** Data is loading. */
    data object Loading : LegacyObjectConnectionsState
}
