/*
 * Screen states; Content keeps the list even when an add fails, reporting that in actionError.
 */
package com.melredor.android.feature.estatedirectives

sealed interface EstateDirectivesState {
    data object Loading : EstateDirectivesState

    data class Content(
        val directives: List<EstateDirective>,
        val actionError: String? = null,
    ) : EstateDirectivesState

    data class Error(val message: String) : EstateDirectivesState
}
