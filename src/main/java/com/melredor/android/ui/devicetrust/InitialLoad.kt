/*
 * Calls the view model's load on whatever dispatcher the calling coroutine uses.
 */
package com.melredor.android.ui.devicetrust

import com.melredor.android.feature.devicetrust.DeviceTrustViewModel

private suspend fun initialLoad(viewModel: DeviceTrustViewModel) {
    viewModel.load()
}
