package com.melredor.android.ui.rules

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.rules.RuleResponse
import com.melredor.android.feature.rules.RulesRepository
import com.melredor.android.feature.rules.UpdateRuleRequest

// Sends only the rule's name; every other update field keeps its default.
internal suspend fun keepRuleUpdate(repo: RulesRepository, rule: RuleResponse): ApiResult<RuleResponse> =
    repo.updateRule(rule.ruleId, UpdateRuleRequest(rule.name))
