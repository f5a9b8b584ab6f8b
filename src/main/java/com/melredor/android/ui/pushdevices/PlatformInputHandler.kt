package com.melredor.android.ui.pushdevices

import androidx.compose.runtime.MutableState

/**
 * Passes each value to platformState unchanged; registerDeviceBlock fills in a default for a blank
 * platform.
 */
internal fun platformInputHandler(platformState: MutableState<String>): (String) -> Unit = {
    platformState.value = it
}
