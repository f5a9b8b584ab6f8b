package com.melredor.android.ui.concerns

import com.melredor.android.feature.concerns.ConcernsViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Concern resolve: runs the view model's blocking resolve on [Dispatchers.IO]. */
internal suspend fun resolveConcern(viewModel: ConcernsViewModel, concernId: String, resolution: String) {
    withContext(Dispatchers.IO) { viewModel.resolve(concernId, resolution) }
}
