/*
 * Updates the selected wish type unless busy, a value fixed when the handler is built.
 */
package com.melredor.android.ui.wishes

import androidx.compose.runtime.MutableIntState

/**
 * 仅在非繁忙时更新愿望类型。
 */
private class TypeIndexChange(
    private val busy: Boolean,
    private val typeIndex: MutableIntState,
) : (Int) -> Unit {
    override fun invoke(i: Int) {
        if (!busy) typeIndex.intValue = i
    }
}
