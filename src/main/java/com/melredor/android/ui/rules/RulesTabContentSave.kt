/*
 * Runs SaveRuleCall on the IO dispatcher with both prepared requests and the editing state, then
 * applies its result. On success it closes the form, clears the error and bumps reload. On failure
 * the form stays open and saveError holds the message, and any other result changes nothing.
 */
package com.melredor.android.ui.rules

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.rules.CreateRuleRequest
import com.melredor.android.feature.rules.RuleResponse
import com.melredor.android.feature.rules.RulesRepository
import com.melredor.android.feature.rules.UpdateRuleRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runRulesSave(
    repo: RulesRepository,
    create: CreateRuleRequest,
    update: UpdateRuleRequest,
    editing: MutableState<RuleResponse?>,
    formOpen: MutableState<Boolean>,
    saveError: MutableState<String?>,
    reload: MutableIntState,
) {
    when (val saved = withContext(Dispatchers.IO) { SaveRuleCall(repo, create, update, editing)() }) {
        is ApiResult.Success -> {
            formOpen.value = false
            saveError.value = null
            // Incrementing always yields a new value, so a reader of reload sees a change even
            // after repeated saves.
            reload.intValue = reload.intValue + 1
        }
        is ApiResult.Failure -> saveError.value = saved.message
        else -> Unit
    }
}
