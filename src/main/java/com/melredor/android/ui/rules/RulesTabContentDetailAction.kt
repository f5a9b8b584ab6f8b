/*
 * Builds a callback that marks the given rule as the one shown in detail.
 */
package com.melredor.android.ui.rules

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.rules.RuleResponse

internal fun showRuleDetailAction(rule: RuleResponse, showingDetail: MutableState<RuleResponse?>): () -> Unit =
    { showingDetail.value = rule }
