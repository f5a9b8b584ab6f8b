/*
 * Stores the chosen directive-kind index, which the add action later uses to look up the kind.
 */
package com.melredor.android.ui.estatedirectives

import androidx.compose.runtime.MutableIntState

internal class EstateDirectivesKindSelector(
    private val kindIndex: MutableIntState,
) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        kindIndex.intValue = index
    }
}
