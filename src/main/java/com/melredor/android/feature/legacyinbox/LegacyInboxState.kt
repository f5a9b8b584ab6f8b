package com.melredor.android.feature.legacyinbox

sealed interface LegacyInboxState {
    object Loading : LegacyInboxState

    /** Empty or unavailable is a non-crash state carrying a reason. */
    data class Content(
        val config: LegacyInboxConfig?,
        val items: List<LegacyInboxItem>,
        val itemsUnavailable: String? = null,
    ) : LegacyInboxState

    /**
     * Emitted only when config loading fails for a reason other than not connected.
     */
    data class Error(val message: String) : LegacyInboxState
}
