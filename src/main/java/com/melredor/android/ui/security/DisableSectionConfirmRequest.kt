/*
 * Builds a callback that opens the disable confirmation by setting the shared confirming flag to
 * true, and does nothing else.
 */
package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

internal fun requestDisable(confirmingState: MutableState<Boolean>): () -> Unit {
    var disableConfirming by confirmingState
    return {
            disableConfirming = true
            Unit
        }
}
