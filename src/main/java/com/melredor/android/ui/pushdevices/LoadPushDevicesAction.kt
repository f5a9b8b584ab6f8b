/*
 * Wraps a device-list load as a no-argument function that passes the view model's load to perform
 * with the given scope.
 */
package com.melredor.android.ui.pushdevices

import com.melredor.android.feature.pushdevices.PushDevicesViewModel
import kotlinx.coroutines.CoroutineScope

private class LoadPushDevicesAction(
    private val viewModel: PushDevicesViewModel,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        perform(scope) { viewModel.load() }
    }
}
