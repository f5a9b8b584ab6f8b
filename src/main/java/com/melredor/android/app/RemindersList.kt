/*
 * Wraps RemindersRepository so calling this object with no arguments runs list() and returns its
 * ApiResult of reminder responses.
 */
package com.melredor.android.app

import com.melredor.android.feature.reminders.RemindersRepository

internal class RemindersList(
    private val receiver: RemindersRepository,
) : () -> com.melredor.android.core.network.ApiResult<List<com.melredor.android.feature.reminders.ReminderResponse>> {
    override fun invoke(): com.melredor.android.core.network.ApiResult<List<com.melredor.android.feature.reminders.ReminderResponse>> = receiver.list()
}
