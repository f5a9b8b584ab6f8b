/*
 * Wraps a MutableIntState as an (Int) -> Unit callback; each invoke stores its argument as the new
 * index.
 */
package com.melredor.android.ui.simulation

import androidx.compose.runtime.MutableIntState

internal class DisclosurePreviewEventIndexSetter(private val eventIndex: MutableIntState) : Function1<Int, Unit> {
    override fun invoke(it: Int) {
        eventIndex.intValue = it
    }
}
