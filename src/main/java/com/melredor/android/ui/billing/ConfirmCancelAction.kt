package com.melredor.android.ui.billing

import androidx.compose.runtime.MutableState

/** Closes the confirmation dialog and reports the toggle as off. */
internal class ConfirmCancelAction(
    private val onToggle: (Boolean) -> Unit,
    private val confirming: MutableState<Boolean>,
) : () -> Unit {
    /**
     * The dialog is closed before onToggle runs, so the callback sees confirming already false.
     */
    override fun invoke() { confirming.value = false; onToggle(false) }
}
