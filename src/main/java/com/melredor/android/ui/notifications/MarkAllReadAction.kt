/*
 * No-argument callback that hands a new MarkAllReadTask, along with the coroutine scope and the
 * refreshing state, to notificationsScreenPerform on each call.
 */
package com.melredor.android.ui.notifications

import com.melredor.android.feature.notifications.NotificationsViewModel
import kotlinx.coroutines.CoroutineScope

internal class MarkAllReadAction(private val viewModel: NotificationsViewModel,
    private val scope: CoroutineScope,
    private val refreshingDelegate: androidx.compose.runtime.MutableState<Boolean>) : () -> Unit {
    override fun invoke() = notificationsScreenPerform(scope, refreshingDelegate, MarkAllReadTask(viewModel))
}
