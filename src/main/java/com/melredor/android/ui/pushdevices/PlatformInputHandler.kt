package com.melredor.android.ui.pushdevices

import androidx.compose.runtime.MutableState

/**
 * Passes each value to setPlatform unchanged; registerDeviceBlock fills in a default for a blank
 * platform.
 */
internal fun platformInputHandler(platformState: MutableState<String>): (String) -> Unit = {
    setPlatform(platformState, it)
}
