/*
 * Builds a click handler that hands updateTokenBlock to perform, together with the given scope.
 */
package com.melredor.android.ui.pushdevices

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.pushdevices.PushDevicesViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * deviceIdState comes before tokenState here, the same order updateTokenBlock and updateToken use.
 */
internal fun updateTokenAction(
    viewModel: PushDevicesViewModel,
    deviceIdState: MutableState<String>,
    tokenState: MutableState<String>,
    scope: CoroutineScope,
): () -> Unit = {
    perform(scope, updateTokenBlock(viewModel, deviceIdState, tokenState))
}
