/*
 * Handles jurisdiction text edits by writing accepted values into the shared state; a rejected
 * edit leaves the previous text in place.
 */
package com.melredor.android.ui.trusts

import androidx.compose.runtime.MutableState

internal class JurisdictionChanged(
    private val jurisdiction: MutableState<String>,
) : (String) -> Unit {
    // Input longer than 16 characters is ignored.
    override fun invoke(value: String) {
        if (value.length <= 16) jurisdiction.value = value
    }
}
