/*
 * Stores the type string at the selected index of REMINDER_TYPES.
 */
package com.melredor.android.ui.reminders

import androidx.compose.runtime.MutableState

private class ReminderTypeSelected(private val type: MutableState<String>): (Int) -> Unit {
    override fun invoke(it: Int) { type.value = REMINDER_TYPES[it] }
}
