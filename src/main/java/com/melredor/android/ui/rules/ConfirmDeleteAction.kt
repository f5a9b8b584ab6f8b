/*
 * Carries out a confirmed rule deletion. It closes the confirmation, then deletes the rule on the
 * IO dispatcher. On success it clears any error and bumps the reload counter; on failure it shows
 * the failure message.
 */
package com.melredor.android.ui.rules

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.rules.RuleResponse
import com.melredor.android.feature.rules.RulesRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConfirmDeleteAction(
    private val scope: CoroutineScope,
    private val confirmDelete: MutableState<RuleResponse?>,
    private val repo: RulesRepository,
    private val rule: RuleResponse,
    private val saveError: MutableState<String?>,
    private val reload: MutableIntState
) {
    operator fun invoke() {
        // This is cleared before the launch, so the confirmation closes at once instead of waiting
        // for the network call.
        confirmDelete.value = null
                                scope.launch {
                                    val result = withContext(Dispatchers.IO) { repo.deleteRule(rule.ruleId) }
                                    when (result) {
                                        is ApiResult.Success -> {
                                            saveError.value = null
                                            // Changing the value, for example from 3 to 4, is how
                                            // a reload is requested; the number itself carries no
                                            // meaning.
                                            reload.intValue = reload.intValue + 1
                                        }
                                        is ApiResult.Failure -> saveError.value = result.message
                                    }
                                }
    }
}
