/*
 * Builds a callback that, each time it is invoked, launches a coroutine in the given scope to save
 * the rule's name through runRuleKeptSave. The callback returns without waiting, so the outcome
 * reaches the UI only through saveError and reload.
 */
package com.melredor.android.ui.rules

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.melredor.android.feature.rules.RuleResponse
import com.melredor.android.feature.rules.RulesRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun keepRuleAction(
    scope: CoroutineScope,
    repo: RulesRepository,
    rule: RuleResponse,
    saveError: MutableState<String?>,
    reload: MutableIntState,
): () -> Unit = {
    scope.launch {
        runRuleKeptSave(repo, rule, saveError, reload)
    }
}
