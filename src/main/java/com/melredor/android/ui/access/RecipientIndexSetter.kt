package com.melredor.android.ui.access

import androidx.compose.runtime.MutableIntState

internal class RecipientIndexSetter(
    private val indexDelegate: MutableIntState,
) : (Int) -> Unit {
    /**
     * No bounds check happens here; the index goes unchanged to setRecipientIndexOf.
     */
    override fun invoke(value: Int) = setRecipientIndexOf(indexDelegate, value)
}
