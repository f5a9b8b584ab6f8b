/*
 * Turns a row's snooze tap into a coroutine in the given scope that runs SnoozeRun with the shared
 * snooze date, status and list states.
 */
package com.melredor.android.ui.reminders

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.reminders.ReminderResponse
import com.melredor.android.feature.reminders.RemindersRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Click handler for the snooze row action — one per reminder row. */
internal class SnoozeClick(
    private val scope: CoroutineScope,
    private val repository: RemindersRepository,
    private val item: ReminderResponse,
    private val snoozeUntil: MutableState<String>,
    private val addStatus: MutableState<String?>,
    private val result: MutableState<ApiResult<List<ReminderResponse>>?>,
) : () -> Unit {
    override fun invoke() {
        // The snoozeUntil state itself is passed, not its value, so SnoozeOutcome reads the date
        // when it runs after the launch, not at tap time.
        scope.launch { SnoozeRun(repository, item, snoozeUntil, addStatus, result).invoke() }
        return
    }
}
