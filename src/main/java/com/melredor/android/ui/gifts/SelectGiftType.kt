package com.melredor.android.ui.gifts

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.gifts.GiftType

internal class SelectGiftType(
    private val busy: Boolean,
    private val types: List<GiftType>,
    private val selectedType: MutableState<GiftType>,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // The selection is locked while the screen is busy
        if (!busy) {
            // index must lie within types; an index outside it throws IndexOutOfBoundsException.
            selectedType.value = types[index]
        }
    }
}
