/*
 * Defers viewModel.load into a CoroutineScope-receiver suspend lambda, the block shape launch and
 * LaunchedEffect take.
 */
package com.melredor.android.ui.pushdevices

import com.melredor.android.feature.pushdevices.PushDevicesViewModel
import kotlinx.coroutines.CoroutineScope

internal fun loadDevicesScopeBlock(viewModel: PushDevicesViewModel): suspend CoroutineScope.() -> Unit = {
    viewModel.load()
}
