/*
 * Builds a callback that closes the disable confirmation by resetting the shared flag, leaving any
 * entered code untouched.
 */
package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

internal fun dismissDisable(confirmingState: MutableState<Boolean>): () -> Unit {
    var disableConfirming by confirmingState
    return {
            disableConfirming = false
            Unit
        }
}
