/*
 * Checkbox callback for one scope option: checking appends the option to the shared list, and
 * unchecking removes one occurrence of it.
 */
package com.melredor.android.ui.emergency

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class ConfigFormScopeToggle(private val selectedScope: SnapshotStateList<String>, private val option: String) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        if (checked) {
            selectedScope.add(option)
        } else {
            selectedScope.remove(option)
        }
    }
}
