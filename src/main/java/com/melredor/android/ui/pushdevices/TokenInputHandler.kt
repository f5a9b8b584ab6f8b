package com.melredor.android.ui.pushdevices

import androidx.compose.runtime.MutableState

/**
 * Passes each new field value to tokenState unchanged; nothing is trimmed or filtered here.
 */
internal fun tokenInputHandler(tokenState: MutableState<String>): (String) -> Unit = {
    tokenState.value = it
}
