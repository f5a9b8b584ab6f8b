/*
 * Function object that copies each new text value into the shared from state.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState

internal class LegacyRelationshipFromChanged(
    private val from: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        from.value = value
    }
}
