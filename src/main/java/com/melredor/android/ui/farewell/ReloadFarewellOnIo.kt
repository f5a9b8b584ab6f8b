/*
 * Runs reloadFarewell on the IO dispatcher, suspending the caller until the load finishes.
 */
package com.melredor.android.ui.farewell

import com.melredor.android.feature.farewell.FarewellViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun reloadFarewellOnIo(viewModel: FarewellViewModel) =
    withContext(Dispatchers.IO) {
        reloadFarewell(viewModel)
    }
