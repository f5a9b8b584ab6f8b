package com.melredor.android.ui.vault

import androidx.compose.runtime.MutableState

/** Closes the open migration editor without marking anything migrated. */
internal class VaultMigrationDismiss(
    private val openState: MutableState<OpenItem?>,
) : () -> Unit {
    override fun invoke() {
        // Only the editor closes; busy, notice and failure states keep their values.
        openState.value = null
    }
}
