/*
 * Builds a suspend block that calls viewModel.updateToken with the deviceId and token values read
 * when it runs.
 */
package com.melredor.android.ui.pushdevices

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.pushdevices.PushDevicesViewModel

/**
 * Both values go through as typed, with no trimming or blank check.
 */
internal fun updateTokenBlock(
    viewModel: PushDevicesViewModel,
    deviceIdState: MutableState<String>,
    tokenState: MutableState<String>,
): suspend () -> Unit = {
    viewModel.updateToken(deviceIdState.value, tokenState.value)
}
