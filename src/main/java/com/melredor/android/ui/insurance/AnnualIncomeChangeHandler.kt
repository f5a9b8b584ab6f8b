/*
 * Wraps the annual-income state so each text change goes, with that state, to updateAnnualIncome
 * unaltered.
 */
package com.melredor.android.ui.insurance

import androidx.compose.runtime.MutableState

/**
 * Routes annual-income input changes through [updateAnnualIncome].
 */
internal class AnnualIncomeChangeHandler(
    private val annualIncome: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(text: String) {
        updateAnnualIncome(annualIncome, text)
    }
}
