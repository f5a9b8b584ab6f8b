/*
 * The screen is Loading, an Error with an offline flag, or AccessGrantContent.
 */
package com.melredor.android.feature.vault

sealed interface AccessGrantState {
    object Loading : AccessGrantState
    data class Error(val message: String, val offline: Boolean = false) : AccessGrantState
}
