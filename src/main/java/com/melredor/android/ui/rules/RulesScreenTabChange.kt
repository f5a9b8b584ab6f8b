/*
 * Sets the selected tab state to the index it is given.
 */
package com.melredor.android.ui.rules

import androidx.compose.runtime.MutableIntState

class RulesScreenTabChange(
    private val tab: MutableIntState,
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        tab.intValue = it
    }
}
