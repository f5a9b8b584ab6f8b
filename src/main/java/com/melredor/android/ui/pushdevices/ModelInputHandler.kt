package com.melredor.android.ui.pushdevices

import androidx.compose.runtime.MutableState

/**
 * Passes each value to setModel unchanged; registerDeviceBlock turns a blank model into null.
 */
internal fun modelInputHandler(modelState: MutableState<String>): (String) -> Unit = {
    setModel(modelState, it)
}
