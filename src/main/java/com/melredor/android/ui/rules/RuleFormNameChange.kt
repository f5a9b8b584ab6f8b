/*
 * Stores each new rule name text unchanged in the name state.
 */
package com.melredor.android.ui.rules

import androidx.compose.runtime.MutableState

class RuleFormNameChange(
    private val name: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        name.value = it
    }
}
