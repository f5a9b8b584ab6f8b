/*
 * No-argument callback that stores the item's id in a shared nullable Long state, which
 * DismissConfirmDeleteAction resets to null.
 */
package com.melredor.android.ui.notifications

import com.melredor.android.feature.notifications.InAppNotification

internal class ConfirmDeleteAction(
    private val item: InAppNotification,
    private val confirmDeleteDelegate: androidx.compose.runtime.MutableState<Long?>
) : () -> Unit {
    override fun invoke() {
        confirmDeleteDelegate.value = item.id
    }
}
