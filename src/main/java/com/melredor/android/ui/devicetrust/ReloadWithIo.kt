/*
 * Runs the view model's load on the IO dispatcher, suspending the caller until it finishes.
 */
package com.melredor.android.ui.devicetrust

import com.melredor.android.feature.devicetrust.DeviceTrustViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun reloadWithIo(viewModel: DeviceTrustViewModel) {
    withContext(Dispatchers.IO) { viewModel.load() }
}
