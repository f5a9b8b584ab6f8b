/*
 * Writes each edited title text into the shared title state.
 */
package com.melredor.android.ui.reminders

import androidx.compose.runtime.MutableState

private class TitleChanged(private val title: MutableState<String>): (String) -> Unit {
    override fun invoke(it: String) { title.value = it }
}
