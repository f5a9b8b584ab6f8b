package com.melredor.android.ui.vault

import androidx.compose.runtime.MutableIntState

/** Bumps the reload counter so the migration list is fetched again. */
internal class VaultMigrationReloadAction(
    private val reloadState: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // Each call produces a new value, so anything keyed on the counter fetches again.
        reloadState.intValue = reloadState.intValue + 1
    }
}
