/*
 * Maps a selected index to the Recurrence constant at that declaration position; an index outside
 * the constants throws.
 */
package com.melredor.android.ui.reminders

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.reminders.Recurrence

private class RecurrenceSelected(private val recurrence: MutableState<Recurrence>): (Int) -> Unit {
    override fun invoke(it: Int) { recurrence.value = Recurrence.values()[it] }
}
