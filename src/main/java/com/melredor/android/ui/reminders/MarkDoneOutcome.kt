package com.melredor.android.ui.reminders

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.reminders.ReminderResponse
import com.melredor.android.feature.reminders.RemindersRepository

/** Marks the reminder done; run on the IO dispatcher by [MarkDoneRun]. */
internal data class MarkDoneOutcome(
    private val repository: RemindersRepository,
    private val item: ReminderResponse,
) {
    /**
     * Only the item's id reaches the repository.
     */
    suspend operator fun invoke(): ApiResult<ReminderResponse> =
        repository.markDone(item.id)
}
