/*
 * Suspends while the view model's requestDeletion runs on the IO dispatcher with a fixed reason
 * string.
 */
package com.melredor.android.ui.datarights

import com.melredor.android.feature.datarights.DataRightsViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun requestDeletionOnIo(viewModel: DataRightsViewModel) {
    withContext(Dispatchers.IO) { viewModel.requestDeletion(reason = "Owner requested") }
}
