/*
 * Suspending callback that passes its loading flag and view model to reload, for callers that need
 * a function object.
 */
package com.melredor.android.ui.devices

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.devices.DevicesViewModel

private class ReloadDevicesAction(
    private val loading: MutableState<Boolean>,
    private val viewModel: DevicesViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() = reload(loading, viewModel)
}
