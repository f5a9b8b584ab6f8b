/*
 * Invoked as a no-argument callback, it sets the shared rename pair back to null.
 */
package com.melredor.android.ui.devicetrust

import androidx.compose.runtime.MutableState

internal class CloseRenameAction(
    private val renamingState: MutableState<Pair<String, String>?>,
) : () -> Unit {
    override fun invoke() {
        renamingState.value = null
    }
}
