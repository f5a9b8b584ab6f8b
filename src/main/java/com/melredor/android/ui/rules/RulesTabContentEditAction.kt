/*
 * Builds a callback that stores the rule to edit, then flags the form as open.
 */
package com.melredor.android.ui.rules

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.rules.RuleResponse

internal fun editRuleAction(
    rule: RuleResponse,
    editing: MutableState<RuleResponse?>,
    formOpen: MutableState<Boolean>,
): () -> Unit = {
    editing.value = rule
    formOpen.value = true
}
