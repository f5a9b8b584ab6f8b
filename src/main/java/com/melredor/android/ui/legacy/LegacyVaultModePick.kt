/*
 * Selects a mode by index by writing modes[it] into the shared state; an out-of-range index
 * throws.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState

internal class LegacyVaultModePick(
    private val modes: List<LegacyVaultMode>,
    private val modeDelegate: MutableState<LegacyVaultMode>,
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        modeDelegate.value = modes[it]
    }
}
