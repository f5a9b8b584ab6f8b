/*
 * When invoked, sets the shared confirmExit state to false; calling it again leaves it false.
 */
package com.melredor.android.ui.portal

import androidx.compose.runtime.MutableState

internal class NomineePortalDashboardScreenDismissConfirm(
    private val confirmExit: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        confirmExit.value = false
    }
}
