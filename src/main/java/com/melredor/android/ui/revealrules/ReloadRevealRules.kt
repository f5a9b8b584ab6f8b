/*
 * Runs the view model's load on the IO dispatcher and suspends the caller until it returns.
 */
package com.melredor.android.ui.revealrules

import com.melredor.android.feature.revealrules.RevealRulesViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun reloadRevealRules(viewModel: RevealRulesViewModel) {
    withContext(Dispatchers.IO) { viewModel.load() }
}
