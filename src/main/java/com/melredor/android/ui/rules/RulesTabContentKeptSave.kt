/*
 * Saves a rule's name off the main thread and reports the outcome through shared state. Success
 * clears saveError and bumps reload, failure stores the message, and any other result leaves both
 * untouched.
 */
package com.melredor.android.ui.rules

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.rules.RuleResponse
import com.melredor.android.feature.rules.RulesRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runRuleKeptSave(
    repo: RulesRepository,
    rule: RuleResponse,
    saveError: MutableState<String?>,
    reload: MutableIntState,
) {
    // Only the repository call runs on the IO dispatcher; the state writes below run back in the
    // caller's context.
    when (val kept = withContext(Dispatchers.IO) {
        keepRuleUpdate(repo, rule)
    }) {
        is ApiResult.Success -> {
            saveError.value = null
            reload.intValue = reload.intValue + 1
            Unit
        }
        is ApiResult.Failure -> saveError.value = kept.message
        else -> Unit
    }
}
