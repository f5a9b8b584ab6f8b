/*
 * Lists the states of adding an item; the offline and error states carry text saying why.
 */
package com.melredor.android.feature.vault

sealed interface AddItemState {
    object Editing : AddItemState
    object Saving  : AddItemState
    object Saved   : AddItemState
    data class UnavailableOffline(val reason: String) : AddItemState
    data class Error(val message: String) : AddItemState
}
