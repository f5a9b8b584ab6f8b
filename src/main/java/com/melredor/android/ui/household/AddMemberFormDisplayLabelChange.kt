package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState

/**
 * Add-member form: updates the display label field, ignoring input longer
 * than 120 characters.
 */
internal class AddMemberFormDisplayLabelChange(private val displayLabel: MutableState<String>) : (String) -> Unit {
    /**
     * Input over 120 characters is dropped whole, not cut, so the field keeps its previous value.
     */
    override fun invoke(it: String) {
        if (it.length <= 120) setDisplayLabel(displayLabel, it)
    }
}
