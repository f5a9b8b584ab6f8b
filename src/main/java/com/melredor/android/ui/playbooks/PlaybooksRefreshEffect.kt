/*
 * Wraps the view-model's load as a suspend callable.
 */
package com.melredor.android.ui.playbooks

import com.melredor.android.feature.playbooks.PlaybooksViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the playbooks on the IO dispatcher. */
internal class PlaybooksRefreshEffect(private val viewModel: PlaybooksViewModel) {
    suspend operator fun invoke() {
        // The caller suspends until loading finishes, then resumes on its own dispatcher.
        withContext(Dispatchers.IO) {
            viewModel.load()
        }
    }
}
