/*
 * Builds an input-change callback that writes each new text into the shared disable-code state.
 */
package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

internal fun changeDisableCode(codeState: MutableState<String>): (String) -> Unit {
    var disableCode by codeState
    return { disableCode = it }
}
