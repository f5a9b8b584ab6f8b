/*
 * Suspends while the repository lists rules, then writes the resulting ApiResult, success or
 * failure alike, into the caller's state holder.
 */
package com.melredor.android.ui.rules

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.rules.RuleResponse
import com.melredor.android.feature.rules.RulesRepository

internal suspend fun RulesLoadEffectBody(
    repo: RulesRepository,
    result: MutableState<ApiResult<List<RuleResponse>>?>,
) {
    result.value = repo.listRules()
}
