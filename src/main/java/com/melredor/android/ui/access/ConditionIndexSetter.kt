package com.melredor.android.ui.access

import androidx.compose.runtime.MutableIntState

internal class ConditionIndexSetter(
    private val indexDelegate: MutableIntState,
) : (Int) -> Unit {
    /**
     * No bounds check happens here; the index goes unchanged to setConditionIndexOf.
     */
    override fun invoke(value: Int) = setConditionIndexOf(indexDelegate, value)
}
