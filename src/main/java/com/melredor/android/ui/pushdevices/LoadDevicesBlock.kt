/*
 * Defers viewModel.load into a suspend lambda that callers run later.
 */
package com.melredor.android.ui.pushdevices

import com.melredor.android.feature.pushdevices.PushDevicesViewModel

internal fun loadDevicesBlock(viewModel: PushDevicesViewModel): suspend () -> Unit = {
    viewModel.load()
}
