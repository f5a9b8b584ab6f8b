/*
 * Opens the rule form for a new rule; clearing the edited rule first makes a later save create
 * rather than update.
 */
package com.melredor.android.ui.rules

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.rules.RuleResponse

class NewRuleAction(
    private val editing: MutableState<RuleResponse?>,
    private val formOpen: MutableState<Boolean>
) {
    operator fun invoke() {
        editing.value = null
                    formOpen.value = true
    }
}
