/*
 * Wraps one rule id and a view model so invoking it suspends on deleting that rule.
 */
package com.melredor.android.ui.revealrules

import com.melredor.android.feature.revealrules.RevealRulesViewModel

// Delete action used by RevealRulesScreen
class DeleteRevealRule(private val viewModel: RevealRulesViewModel, private val id: String) {
    suspend operator fun invoke() { viewModel.delete(id) }
}
