package com.melredor.android.ui.playbooks

import com.melredor.android.feature.playbooks.PlaybooksViewModel

/** Loads the playbooks on the caller's context. */
internal class PlaybooksLoadEffect(private val viewModel: PlaybooksViewModel) {
    /**
     * Runs load on the caller's dispatcher and suspends until it returns. PlaybooksRefreshEffect
     * is the variant that moves it to IO.
     */
    suspend operator fun invoke() {
        viewModel.load()
    }
}
