/*
 * Callback that dismisses the sign-out-others confirmation by setting its shared flag back to
 * false.
 */
package com.melredor.android.ui.devices

import androidx.compose.runtime.MutableState

private class DismissSignOutOthersAction(
    private val confirmSignOutOthers: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        confirmSignOutOthers.value = false
    }
}
