/*
 * Click handler that sets the shared save-all confirmation state to true each time it runs.
 */
package com.melredor.android.ui.documents

import androidx.compose.runtime.MutableState

class ConfirmSaveAllAction(
    private val confirmSaveAllState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        confirmSaveAllState.value = true
    }
}
