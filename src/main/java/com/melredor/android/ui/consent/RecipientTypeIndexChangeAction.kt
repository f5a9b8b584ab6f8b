package com.melredor.android.ui.consent

import androidx.compose.runtime.MutableState

/**
 * The recipient-type field [ChoiceField] selection `(Int)` callback: set the chosen
 * type index.
 */
internal class RecipientTypeIndexChangeAction(
    private val recipientTypeIndex: MutableState<Int>,
) : (Int) -> Unit {
    override operator fun invoke(index: Int) {
        // Stored unchecked; submit reads RECIPIENT_TYPES at this index, so an out-of-range value
        // throws there.
        recipientTypeIndex.value = index
    }
}
