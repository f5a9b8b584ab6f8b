/*
 * Stores each edited value in the target device id state, replacing the previous one.
 */
package com.melredor.android.ui.devices

import androidx.compose.runtime.MutableState

private class TargetDeviceIdHandler(
    private val targetDeviceId: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        targetDeviceId.value = value
    }
}
