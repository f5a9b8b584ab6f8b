/*
 * Writes each edited notes text into the shared state, blank included.
 */
package com.melredor.android.ui.reminders

import androidx.compose.runtime.MutableState

private class NotesChanged(private val notes: MutableState<String>): (String) -> Unit {
    override fun invoke(it: String) { notes.value = it }
}
