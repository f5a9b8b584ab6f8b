package com.melredor.android.ui.legacyhygiene

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Commits a confirmed merge off the main thread. */
internal suspend fun commitPendingMerge(
    viewModel: LegacyHygieneViewModel,
    pending: PendingMerge,
) {
    // The merge runs on the IO dispatcher; the caller suspends until it returns.
    withContext(Dispatchers.IO) {
        viewModel.merge(pending.survivingId, pending.losingObjectId)
    }
}
