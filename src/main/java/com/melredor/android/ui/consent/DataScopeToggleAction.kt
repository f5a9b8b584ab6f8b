package com.melredor.android.ui.consent

import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * The data-scope [WyCheckbox] toggle `(Boolean)` callback: add or remove the scope.
 */
internal class DataScopeToggleAction(private val scopes: SnapshotStateList<String>, private val dataScope: String) : (Boolean) -> Unit {
    override operator fun invoke(selected: Boolean) {
        // Selecting twice adds a duplicate entry; remove drops only the first matching occurrence.
        if (selected) scopes.add(dataScope) else scopes.remove(dataScope)
    }
}
