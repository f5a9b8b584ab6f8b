/*
 * Delegates to the ViewModel's load in the calling coroutine's context, without switching
 * dispatchers.
 */
package com.melredor.android.ui.legacyhygiene

/** Reloads hygiene state. */
internal suspend fun runReload(viewModel: LegacyHygieneViewModel) {
    viewModel.load()
}
