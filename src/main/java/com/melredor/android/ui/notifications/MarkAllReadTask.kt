/*
 * Suspending task that calls viewModel.markAllRead; MarkAllReadAction passes it to
 * notificationsScreenPerform.
 */
package com.melredor.android.ui.notifications

import com.melredor.android.feature.notifications.NotificationsViewModel

internal class MarkAllReadTask(private val viewModel: NotificationsViewModel) : suspend () -> Unit {
    override suspend fun invoke() = viewModel.markAllRead()
}
