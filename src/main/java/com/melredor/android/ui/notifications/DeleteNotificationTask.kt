/*
 * Suspending task that calls viewModel.delete with the id captured at construction;
 * DeleteNotificationAction passes it to notificationsScreenPerform.
 */
package com.melredor.android.ui.notifications

import com.melredor.android.feature.notifications.NotificationsViewModel

internal class DeleteNotificationTask(private val viewModel: NotificationsViewModel, private val id: Long) : suspend () -> Unit {
    override suspend fun invoke() = viewModel.delete(id)
}
