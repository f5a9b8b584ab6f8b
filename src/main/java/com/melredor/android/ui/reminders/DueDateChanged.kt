/*
 * Writes each edited due-date text straight into the shared state, unchecked.
 */
package com.melredor.android.ui.reminders

import androidx.compose.runtime.MutableState

private class DueDateChanged(private val dueDate: MutableState<String>): (String) -> Unit {
    override fun invoke(it: String) { dueDate.value = it }
}
