/*
 * Stores each edited scope string in the given state holder, replacing the previous text as is.
 */
package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.runtime.MutableState

internal class ScopeChangeAction(private val scope: MutableState<String>) : ((String) -> Unit) {
    override fun invoke(value: String) {
        scope.value = value
    }
}
