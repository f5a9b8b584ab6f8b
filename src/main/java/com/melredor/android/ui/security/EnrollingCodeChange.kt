/*
 * Builds an input-change callback that stores each new code in the shared enrollment code state.
 */
package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

internal fun changeCode(codeState: MutableState<String>): (String) -> Unit {
    var enrollingCode by codeState
    return { code: String -> enrollingCode = code }
}
