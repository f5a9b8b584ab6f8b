package com.melredor.android.ui.reminders

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.reminders.ReminderResponse
import com.melredor.android.feature.reminders.RemindersRepository

/** Snoozes the reminder until [snoozeUntil]; run on the IO dispatcher by [SnoozeRun]. */
internal data class SnoozeOutcome(
    private val repository: RemindersRepository,
    private val item: ReminderResponse,
    private val snoozeUntil: MutableState<String>,
) {
    /**
     * snoozeUntil is read when this runs, not at click time, and it is sent unchecked.
     */
    suspend operator fun invoke(): ApiResult<ReminderResponse> =
        repository.snooze(item.id, snoozeUntil.value)
}
