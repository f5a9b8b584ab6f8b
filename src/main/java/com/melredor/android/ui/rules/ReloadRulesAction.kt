/*
 * Requests a reload by incrementing the shared counter; only the change matters.
 */
package com.melredor.android.ui.rules

import androidx.compose.runtime.MutableIntState

class ReloadRulesAction(
    private val reload: MutableIntState
) {
    operator fun invoke() {
        reload.intValue = reload.intValue + 1
    }
}
