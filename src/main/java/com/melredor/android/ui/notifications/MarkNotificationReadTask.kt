/*
 * Suspending task that calls viewModel.markRead with the stored item's id;
 * MarkNotificationReadAction builds it only for items whose read flag is false.
 */
package com.melredor.android.ui.notifications

import com.melredor.android.feature.notifications.InAppNotification
import com.melredor.android.feature.notifications.NotificationsViewModel

internal class MarkNotificationReadTask(
    private val viewModel: NotificationsViewModel,
    private val item: InAppNotification
) : suspend () -> Unit {
    override suspend fun invoke() = viewModel.markRead(item.id)
}
