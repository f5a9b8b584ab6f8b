/*
 * Screen is either Loading, an Error (optionally offline), or OwnerDecisionsContent.
 */
package com.melredor.android.feature.nominees

sealed interface OwnerDecisionsState {
    object Loading : OwnerDecisionsState
    data class Error(val message: String, val offline: Boolean = false) : OwnerDecisionsState
}
