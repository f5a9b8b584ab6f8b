/*
 * Dismisses a pending delete confirmation by clearing the shared rule-to-delete state back to
 * null.
 */
package com.melredor.android.ui.rules

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.rules.RuleResponse

class CancelDeleteAction(
    private val confirmDelete: MutableState<RuleResponse?>
) {
    operator fun invoke() {
        confirmDelete.value = null
    }
}
