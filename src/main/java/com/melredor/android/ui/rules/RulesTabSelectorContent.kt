/*
 * Shows a three-option segmented control for the rules, rehearsal and history tabs, reading and
 * writing the selected index through the shared tab state.
 */
package com.melredor.android.ui.rules

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorSegmentedControl

@Composable
internal fun ColumnScope.RulesTabSelectorContent(tab: MutableIntState) {
    // List order fixes the indices: 0 is rules, 1 is rehearsal and 2 is history, so picking
    // history stores 2 in the tab state.
    val tabs = listOf(stringResource(R.string.rules_tab_rules), stringResource(R.string.rules_tab_rehearsal), stringResource(R.string.rules_tab_history))
    val selected = tab.intValue
    // The selection callback is created once and reused across recompositions.
    val onSelect = remember { { index: Int -> tab.intValue = index } }
    MelreDorSegmentedControl(
                    options = tabs,
                    selectedIndex = selected,
                    onSelect = onSelect,
                )
}
