/*
 * Builds a suspend block that calls viewModel.registerToken with the token and platform values
 * read when it runs.
 */
package com.melredor.android.ui.pushdevices

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.pushdevices.PushDevicesViewModel

/**
 * Values go through as typed, so there is no trimming and no "android" default as in
 * registerDeviceBlock.
 */
internal fun registerTokenBlock(
    viewModel: PushDevicesViewModel,
    tokenState: MutableState<String>,
    platformState: MutableState<String>,
): suspend () -> Unit = {
    viewModel.registerToken(tokenState.value, platformState.value)
}
