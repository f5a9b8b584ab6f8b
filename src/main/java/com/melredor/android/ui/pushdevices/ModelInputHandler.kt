package com.melredor.android.ui.pushdevices

import androidx.compose.runtime.MutableState

/**
 * Passes each value to modelState unchanged; registerDeviceBlock turns a blank model into null.
 */
internal fun modelInputHandler(modelState: MutableState<String>): (String) -> Unit = {
    modelState.value = it
}
