/*
 * No-argument callback that calls notificationsScreenReload with the view model, the coroutine
 * scope and the refreshing state, and builds no task of its own.
 */
package com.melredor.android.ui.notifications

import com.melredor.android.feature.notifications.NotificationsViewModel
import kotlinx.coroutines.CoroutineScope

internal class ReloadAction(private val viewModel: NotificationsViewModel,
    private val scope: CoroutineScope,
    private val refreshingDelegate: androidx.compose.runtime.MutableState<Boolean>) : () -> Unit {
    override fun invoke() = notificationsScreenReload(viewModel, scope, refreshingDelegate)
}
