/*
 * Writes each edited condition JSON text straight into its state, without validation.
 */
package com.melredor.android.ui.rules

import androidx.compose.runtime.MutableState

class RuleFormConditionJsonChange(
    private val conditionJson: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        conditionJson.value = it
    }
}
