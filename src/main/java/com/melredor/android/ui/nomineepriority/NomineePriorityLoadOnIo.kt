package com.melredor.android.ui.nomineepriority

import com.melredor.android.feature.nomineepriority.NomineePriorityViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the list off the main thread. */
private suspend fun NomineePriorityLoadOnIo(viewModel: NomineePriorityViewModel) {
    // Only the load runs on IO; the caller resumes on its own dispatcher afterwards.
    withContext(Dispatchers.IO) { viewModel.load() }
}
