/*
 * Three screen states: loading, an error message, or the loaded item rows.
 */
package com.melredor.android.feature.willitems

sealed interface WillItemsState {
    object Loading : WillItemsState

    data class Error(val message: String) : WillItemsState

    data class Content(val items: List<WillItemRow>) : WillItemsState
}
