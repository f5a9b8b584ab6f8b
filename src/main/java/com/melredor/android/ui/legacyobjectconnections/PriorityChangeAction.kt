/*
 * Stores each edited priority string in the given state holder, replacing the previous text as is.
 */
package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.runtime.MutableState

internal class PriorityChangeAction(private val priority: MutableState<String>) : ((String) -> Unit) {
    override fun invoke(value: String) {
        priority.value = value
    }
}
