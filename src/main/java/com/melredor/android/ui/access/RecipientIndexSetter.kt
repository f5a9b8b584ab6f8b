package com.melredor.android.ui.access

import androidx.compose.runtime.MutableIntState

internal class RecipientIndexSetter(
    private val indexDelegate: MutableIntState,
) : (Int) -> Unit {
    /**
     * No bounds check happens here; the index goes unchanged to setRecipientIndex.
     */
    override fun invoke(value: Int) = setRecipientIndex(indexDelegate, value)
}
