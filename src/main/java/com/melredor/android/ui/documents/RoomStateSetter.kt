package com.melredor.android.ui.documents

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.documents.OwnerRoomState

/** Stores the room state reported by the screen. */
internal class RoomStateSetter(private val state: MutableState<OwnerRoomState>) : (OwnerRoomState) -> Unit {
    /**
     * Replaces the whole state; Compose readers of this state see the new value on their next
     * recomposition.
     */
    override fun invoke(p1: OwnerRoomState) {
        state.value = p1
    }
}
