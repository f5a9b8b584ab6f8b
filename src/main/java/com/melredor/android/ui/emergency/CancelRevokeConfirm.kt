/*
 * Callback that resets the shared confirmingRevoke state to false and changes nothing else.
 */
package com.melredor.android.ui.emergency

import androidx.compose.runtime.MutableState

internal class CancelRevokeConfirm(
    private val confirmingRevoke: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        confirmingRevoke.value = false
    }
}
