/*
 * Represents farewell data as loading, loaded rows, or an error message.
 */
package com.melredor.android.feature.farewell

sealed interface FarewellState {
    object Loading : FarewellState
    data class Content(val letters: List<FarewellRow>) : FarewellState
    data class Error(val message: String) : FarewellState
}
