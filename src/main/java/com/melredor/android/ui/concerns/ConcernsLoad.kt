package com.melredor.android.ui.concerns

import com.melredor.android.feature.concerns.ConcernsViewModel

/** Concerns load: delegates to the view model. */
internal suspend fun loadConcerns(viewModel: ConcernsViewModel) = viewModel.load()
