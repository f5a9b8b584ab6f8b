/*
 * Builds a click handler that hands registerTokenBlock to perform, together with the given scope.
 */
package com.melredor.android.ui.pushdevices

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.pushdevices.PushDevicesViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Only the token and platform states are passed, not deviceId or model.
 */
internal fun registerTokenAction(
    viewModel: PushDevicesViewModel,
    tokenState: MutableState<String>,
    platformState: MutableState<String>,
    scope: CoroutineScope,
): () -> Unit = {
    perform(scope, registerTokenBlock(viewModel, tokenState, platformState))
}
