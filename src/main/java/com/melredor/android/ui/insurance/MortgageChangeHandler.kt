/*
 * Wraps the mortgage state so each text change goes, with that state, to updateMortgage unaltered.
 */
package com.melredor.android.ui.insurance

import androidx.compose.runtime.MutableState

/**
 * Routes mortgage input changes through [updateMortgage].
 */
internal class MortgageChangeHandler(
    private val mortgage: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(text: String) {
        updateMortgage(mortgage, text)
    }
}
