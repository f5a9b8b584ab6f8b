/*
 * Builds a click handler that hands a device registration block to perform, together with the
 * given scope.
 */
package com.melredor.android.ui.pushdevices

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.pushdevices.PushDevicesViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * A new registerDeviceBlock is created inside the returned lambda on each click, and the field
 * values are read only when perform runs that block, not when the handler is built.
 */
internal fun registerDeviceAction(
    viewModel: PushDevicesViewModel,
    tokenState: MutableState<String>,
    deviceIdState: MutableState<String>,
    platformState: MutableState<String>,
    modelState: MutableState<String>,
    scope: CoroutineScope,
): () -> Unit = {
    perform(
        scope,
        registerDeviceBlock(
            viewModel = viewModel,
            tokenState = tokenState,
            deviceIdState = deviceIdState,
            platformState = platformState,
            modelState = modelState,
        ),
    )
}
