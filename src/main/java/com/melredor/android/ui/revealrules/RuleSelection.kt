/*
 * Stores the reveal option at the picked position; an index outside the options throws.
 */
package com.melredor.android.ui.revealrules

import androidx.compose.runtime.MutableState

internal class RuleSelection(
    private val revealOptions: List<String>,
    private val rule: MutableState<String>,
) : (Int) -> Unit {
    override fun invoke(index: Int) { rule.value = revealOptions[index] }
}
