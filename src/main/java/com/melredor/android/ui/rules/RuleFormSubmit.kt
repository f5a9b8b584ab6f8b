/*
 * Builds both a create and an update request from the current form state and passes both to
 * onSubmit in one call.
 */
package com.melredor.android.ui.rules

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.rules.ActionType
import com.melredor.android.feature.rules.CreateRuleRequest
import com.melredor.android.feature.rules.TriggerEvent
import com.melredor.android.feature.rules.UpdateRuleRequest

class RuleFormSubmit(
    private val onSubmit: (CreateRuleRequest, UpdateRuleRequest) -> Unit,
    private val action: MutableState<ActionType>,
    private val conditionJson: MutableState<String>,
    private val priority: MutableState<String>,
    private val name: MutableState<String>,
    private val trigger: MutableState<TriggerEvent>,
) : () -> Unit {
    override fun invoke() {
        // A single action of the chosen type.
        val actionsJson =
            buildString {
                append('[')
                append("{\"type\":\"")
                // With an action named X, this produces [{"type":"X"}].
                append(action.value.name)
                append("\"}")
                append(']')
            }
        // Blank condition text becomes null rather than an empty string.
        val cond = conditionJson.value.ifBlank { null }
        // An empty or non-numeric priority, or one too large for Int, gives null.
        val pri = priority.value.toIntOrNull()
        // The update request takes the condition before the actions, unlike the create request.
        onSubmit(
            CreateRuleRequest(name.value, trigger.value, actionsJson, cond, pri),
            UpdateRuleRequest(
                name.value,
                trigger.value,
                cond,
                actionsJson,
                pri,
            ),
        )
    }
}
