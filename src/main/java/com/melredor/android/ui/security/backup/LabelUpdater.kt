/*
 * Writes each new text value into the shared label state.
 */
package com.melredor.android.ui.security.backup

import androidx.compose.runtime.MutableState

internal class LabelUpdater(private val label: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) { label.value = it }
}
