/*
 * Models the screen as one of three states: loading, loaded accounts, or an error with a message.
 */
package com.melredor.android.ui.digitalafterlife

sealed interface DigitalAfterlifeState {
    data object Loading : DigitalAfterlifeState

    data class Content(val accounts: List<DigitalAccount>) : DigitalAfterlifeState

    data class Error(val message: String) : DigitalAfterlifeState
}
