/*
 * Sets the shared importing flag to true, and nothing shown here sets it back to false.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState

/** Starts the import flow. */
internal class LegacyVaultImportStart(
    private val importing: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() { importing.value = true }
}
