/*
 * Wraps the selected-kind index state as a callback that stores each index it receives.
 */
package com.melredor.android.ui.identitydocs

import androidx.compose.runtime.MutableIntState

internal class KindIndexSetter(
    private val kindIndex: MutableIntState,
) : (Int) -> Unit {
    override fun invoke(i: Int) {
        kindIndex.intValue = i
    }
}
