/*
 * No-argument callback that marks one notification read by passing a MarkNotificationReadTask to
 * notificationsScreenPerform.
 */
package com.melredor.android.ui.notifications

import com.melredor.android.feature.notifications.InAppNotification
import com.melredor.android.feature.notifications.NotificationsViewModel
import kotlinx.coroutines.CoroutineScope

internal class MarkNotificationReadAction(
    private val item: InAppNotification,
    private val viewModel: NotificationsViewModel,
    private val scope: CoroutineScope,
    private val refreshingDelegate: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The read flag checked here is the one on the item captured at construction, so for an
        // already-read item the call does nothing.
        if (!item.read) notificationsScreenPerform(
            scope, refreshingDelegate, MarkNotificationReadTask(viewModel, item)
        )
    }
}
