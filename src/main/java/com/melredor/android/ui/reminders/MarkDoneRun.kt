package com.melredor.android.ui.reminders

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.reminders.ReminderResponse
import com.melredor.android.feature.reminders.RemindersRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Marks the reminder done off the main thread, shows the failure message if
 * there is one, and reloads the list.
 */
internal data class MarkDoneRun(
    private val repository: RemindersRepository,
    private val item: ReminderResponse,
    private val addStatus: MutableState<String?>,
    private val result: MutableState<ApiResult<List<ReminderResponse>>?>,
) {
    suspend operator fun invoke() {
        // withContext switches back to the caller's context afterwards, so the state writes below
        // do not run on IO.
        val outcome = withContext(Dispatchers.IO) {
            MarkDoneOutcome(repository, item).invoke()
        }
        // Success clears an earlier error to null, and a failure replaces it with its message.
        addStatus.value = (outcome as? ApiResult.Failure)?.message
        // The list reloads after both success and failure.
        refreshReminders(repository, result)
    }
}
