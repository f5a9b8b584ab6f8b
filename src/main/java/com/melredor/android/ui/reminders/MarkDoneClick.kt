/*
 * Turns a row's mark-done tap into a coroutine in the given scope that runs MarkDoneRun, so the
 * status message and reloaded list land in the states the screen reads.
 */
package com.melredor.android.ui.reminders

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.reminders.ReminderResponse
import com.melredor.android.feature.reminders.RemindersRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Click handler for the mark-done row action — one per reminder row. */
internal class MarkDoneClick(
    private val scope: CoroutineScope,
    private val repository: RemindersRepository,
    private val item: ReminderResponse,
    private val addStatus: MutableState<String?>,
    private val result: MutableState<ApiResult<List<ReminderResponse>>?>,
) : () -> Unit {
    override fun invoke() {
        // A new MarkDoneRun is built for each tap, and launch returns at once, so repeated taps
        // start separate coroutines.
        scope.launch { MarkDoneRun(repository, item, addStatus, result).invoke() }
        return
    }
}
