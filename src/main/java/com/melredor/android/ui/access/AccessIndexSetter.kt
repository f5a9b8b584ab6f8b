package com.melredor.android.ui.access

import androidx.compose.runtime.MutableIntState

internal class AccessIndexSetter(
    private val indexDelegate: MutableIntState,
) : (Int) -> Unit {
    /**
     * No bounds check happens here; the index goes unchanged to setAccessIndexOf.
     */
    override fun invoke(value: Int) = setAccessIndexOf(indexDelegate, value)
}
