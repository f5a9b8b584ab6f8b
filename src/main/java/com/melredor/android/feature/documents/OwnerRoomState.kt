/*
 * Loading and Error are two cases of this sealed state, and OwnerRoomThread is a third.
 */
package com.melredor.android.feature.documents

sealed interface OwnerRoomState {
    object Loading : OwnerRoomState
    data class Error(val message: String, val offline: Boolean = false) : OwnerRoomState
}
