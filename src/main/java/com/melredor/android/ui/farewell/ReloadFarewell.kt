/*
 * Reloads by calling the view model's load, just as loadFarewell does.
 */
package com.melredor.android.ui.farewell

import com.melredor.android.feature.farewell.FarewellViewModel

suspend fun reloadFarewell(viewModel: FarewellViewModel) =
    viewModel.load()
