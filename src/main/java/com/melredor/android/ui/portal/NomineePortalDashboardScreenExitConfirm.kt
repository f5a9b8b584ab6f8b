package com.melredor.android.ui.portal

import androidx.compose.runtime.MutableState

// Closes the exit confirmation, then leaves the portal.
internal class NomineePortalDashboardScreenExitConfirm(
    private val onExitPortal: () -> Unit,
    private val confirmExit: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        // The flag is cleared first, so the dialog is closed even if onExitPortal throws.
        confirmExit.value = false
        onExitPortal()
    }
}
