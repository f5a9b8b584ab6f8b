package com.melredor.android.ui.reminders

import androidx.compose.runtime.MutableState

/** Click handler for the filter chips; stores the chosen filter index. */
internal data class RemindersFilterChange(private val filterIndex: MutableState<Int>) : (Int) -> Unit {
    /**
     * The index is stored as given, with no range check.
     */
    override fun invoke(it: Int) {
        filterIndex.value = it
    }
}
