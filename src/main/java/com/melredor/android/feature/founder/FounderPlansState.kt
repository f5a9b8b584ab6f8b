/*
 * The plans screen is Loading, Error, or FounderPlansContent, which also implements this
 * interface.
 */
package com.melredor.android.feature.founder

sealed interface FounderPlansState {
    object Loading : FounderPlansState
    data class Error(
        val message: String,
        val offline: Boolean = false,
        val traceId: String? = null,
    ) : FounderPlansState
}
