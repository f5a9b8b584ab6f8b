/*
 * Loads farewell data by delegating to the view model's load.
 */
package com.melredor.android.ui.farewell

import com.melredor.android.feature.farewell.FarewellViewModel

suspend fun loadFarewell(viewModel: FarewellViewModel) = viewModel.load()
