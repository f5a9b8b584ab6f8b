/*
 * A suspending effect body that asks the view model to load the inbox; it ignores the scope it
 * receives.
 */
package com.melredor.android.ui.legacyinbox

import com.melredor.android.feature.legacyinbox.LegacyInboxViewModel

import kotlinx.coroutines.CoroutineScope

/** Loads the inbox when the effect starts. */
private class LoadInboxEffect(
    private val viewModel: LegacyInboxViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.load()
    }
}
