/*
 * Keeps only digit characters of the typed priority, so "1a2" becomes "12".
 */
package com.melredor.android.ui.rules

import androidx.compose.runtime.MutableState

class RuleFormPriorityFilter(
    private val priority: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        priority.value = it.filter { ch -> ch.isDigit() }
    }
}
