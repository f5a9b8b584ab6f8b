/*
 * Stores each edited until text in shared state as typed; the save action trims it later.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState

internal class LegacyRelationshipUntilChanged(
    private val until: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        until.value = value
    }
}
