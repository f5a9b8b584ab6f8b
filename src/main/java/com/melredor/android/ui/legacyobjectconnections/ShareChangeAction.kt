/*
 * Stores each edited share string in the given state holder, replacing the previous text as is.
 */
package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.runtime.MutableState

internal class ShareChangeAction(private val share: MutableState<String>) : ((String) -> Unit) {
    override fun invoke(value: String) {
        share.value = value
    }
}
