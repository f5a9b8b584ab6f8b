/*
 * No-argument callback that routes viewModel.delete for one fixed id through
 * notificationsScreenPerform.
 */
package com.melredor.android.ui.notifications

import com.melredor.android.feature.notifications.NotificationsViewModel
import kotlinx.coroutines.CoroutineScope

internal class DeleteNotificationAction(private val viewModel: NotificationsViewModel,
    private val id: Long,
    private val scope: CoroutineScope,
    private val refreshingDelegate: androidx.compose.runtime.MutableState<Boolean>) : () -> Unit {
    /**
     * Each call builds a fresh DeleteNotificationTask and hands it over with the coroutine scope
     * and the refreshing state.
     */
    override fun invoke() = notificationsScreenPerform(scope, refreshingDelegate, DeleteNotificationTask(viewModel, id))
}
