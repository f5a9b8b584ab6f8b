/*
 * No-argument callback that writes null into the shared id state that ConfirmDeleteAction fills.
 */
package com.melredor.android.ui.notifications

internal class DismissConfirmDeleteAction(private val confirmDeleteDelegate: androidx.compose.runtime.MutableState<Long?>) : () -> Unit {
    override fun invoke() {
        confirmDeleteDelegate.value = null
    }
}
