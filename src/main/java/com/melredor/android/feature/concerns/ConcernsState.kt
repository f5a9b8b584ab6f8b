package com.melredor.android.feature.concerns

/**
 * States for the Owner Concerns inbox.
 */
sealed interface ConcernsState {
    object Loading : ConcernsState

    /**
     * working blocks further resolves; actionMessage is cleared when a resolve starts.
     */
    data class Content(
        val concerns: List<OwnerConcern> = emptyList(),
        /** A resolve call is in flight. */
        val working: Boolean = false,
        /** Inline explanation when an action could not run. */
        val actionMessage: String? = null
    ) : ConcernsState

    data class Error(val message: String) : ConcernsState
}
