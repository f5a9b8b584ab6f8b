package com.melredor.android.feature.captable

/**
 * UI state for the cap table.
 */
sealed interface CapTableState {
    object Loading : CapTableState
    /**
     * Only this state carries data; offline and traceId are optional.
     */
    data class Error(
        val message: String,
        val offline: Boolean = false,
        val traceId: String? = null,
    ) : CapTableState
}
