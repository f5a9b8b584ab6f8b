package com.melredor.android.ui.consent

import androidx.compose.runtime.MutableState

/**
 * The nominee field [ChoiceField] selection `(Int)` callback: set the chosen
 * nominee index.
 */
internal class RecipientIndexChangeAction(
    private val recipientIndex: MutableState<Int>,
) : (Int) -> Unit {
    override operator fun invoke(index: Int) {
        // Stored unchecked; an index outside the nominee list makes submit return without doing
        // anything.
        recipientIndex.value = index
    }
}
