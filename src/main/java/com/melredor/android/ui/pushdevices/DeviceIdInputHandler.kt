package com.melredor.android.ui.pushdevices

import androidx.compose.runtime.MutableState

/**
 * Passes each new field value to deviceIdState unchanged; nothing is trimmed here.
 */
internal fun deviceIdInputHandler(deviceIdState: MutableState<String>): (String) -> Unit = {
    deviceIdState.value = it
}
