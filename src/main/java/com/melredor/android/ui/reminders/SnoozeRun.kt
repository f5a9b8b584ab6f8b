package com.melredor.android.ui.reminders

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.reminders.ReminderResponse
import com.melredor.android.feature.reminders.RemindersRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Snoozes the reminder off the main thread, shows the failure message if
 * there is one, and reloads the list — [MarkDoneRun]'s sibling.
 */
internal data class SnoozeRun(
    private val repository: RemindersRepository,
    private val item: ReminderResponse,
    private val snoozeUntil: MutableState<String>,
    private val addStatus: MutableState<String?>,
    private val result: MutableState<ApiResult<List<ReminderResponse>>?>,
) {
    suspend operator fun invoke() {
        // The snooze date is read inside this IO block, so it is the latest value entered.
        val outcome = withContext(Dispatchers.IO) {
            SnoozeOutcome(repository, item, snoozeUntil).invoke()
        }
        // Success clears an earlier error, and a failure shows its own message.
        addStatus.value = (outcome as? ApiResult.Failure)?.message
        // The list reloads even after a failure.
        refreshReminders(repository, result)
    }
}
