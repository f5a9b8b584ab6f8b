/*
 * Click handler that dismisses a pending delete confirmation by clearing the shared flag; nothing
 * is sent.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState

internal class CancelDeleteClick(
    private val confirmingDelete: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        confirmingDelete.value = false
    }
}
