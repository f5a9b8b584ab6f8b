/*
 * Suspends until the view model's load finishes, on the caller's dispatcher.
 */
package com.melredor.android.ui.revealrules

import com.melredor.android.feature.revealrules.RevealRulesViewModel

internal suspend fun loadRevealRules(viewModel: RevealRulesViewModel) {
    viewModel.load()
}
