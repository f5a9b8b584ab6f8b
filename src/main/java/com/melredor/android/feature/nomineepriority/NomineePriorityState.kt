/*
 * Screen states for nominee priority: loading, an error message, or the loaded order with working,
 * dirty and saved flags defaulting to false.
 */
package com.melredor.android.feature.nomineepriority

sealed interface NomineePriorityState {
    object Loading : NomineePriorityState
    data class Error(val message: String) : NomineePriorityState
    data class Content(
        val order: List<NomineePriorityEntry> = emptyList(),
        val working: Boolean = false,
        val dirty: Boolean = false,
        /** A reorder was accepted. */
        val saved: Boolean = false,
    ) : NomineePriorityState
}
