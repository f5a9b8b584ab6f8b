/*
 * Each invocation adds one to the shared reload counter state.
 */
package com.melredor.android.ui.rules

import androidx.compose.runtime.MutableIntState

class HistoryReloadFirst(
    private val reload: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        reload.intValue = reload.intValue + 1
    }
}
