/*
 * Writes the tapped object's id into the shared open-object state, overwriting any earlier
 * selection.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState

/** Opens the tapped object. */
internal class LegacyVaultObjectOpen(
    private val openObjectId: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(it: String) { openObjectId.value = it }
}
