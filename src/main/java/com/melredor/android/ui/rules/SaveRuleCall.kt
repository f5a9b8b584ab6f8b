/*
 * Saves the rule form, choosing between create and update from the edited rule state and returning
 * the repository's result for the caller to handle.
 */
package com.melredor.android.ui.rules

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.rules.CreateRuleRequest
import com.melredor.android.feature.rules.RuleResponse
import com.melredor.android.feature.rules.RulesRepository
import com.melredor.android.feature.rules.UpdateRuleRequest

class SaveRuleCall(
    private val repo: RulesRepository,
    private val create: CreateRuleRequest,
    private val update: UpdateRuleRequest,
    private val editing: MutableState<RuleResponse?>
) {
    suspend operator fun invoke(): ApiResult<RuleResponse> {
        // Null means a new rule, so the create request is sent; otherwise the update request goes
        // to that rule's id.
        val current = editing.value
        return if (current == null) repo.createRule(create)
                        else repo.updateRule(current.ruleId, update)
    }
}
