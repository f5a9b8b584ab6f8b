package com.melredor.android.ui.nomineepriority

import com.melredor.android.feature.nomineepriority.NomineePriorityViewModel

/** Kicks off the first load as the screen opens. */
internal suspend fun NomineePriorityLoadEffect(viewModel: NomineePriorityViewModel) { viewModel.load() }
