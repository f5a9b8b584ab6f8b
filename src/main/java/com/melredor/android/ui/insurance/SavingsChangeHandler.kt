/*
 * Wraps the savings state so each text change goes, with that state, to updateSavings unaltered.
 */
package com.melredor.android.ui.insurance

import androidx.compose.runtime.MutableState

/**
 * Routes savings input changes through [updateSavings].
 */
internal class SavingsChangeHandler(
    private val savings: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(text: String) {
        updateSavings(savings, text)
    }
}
