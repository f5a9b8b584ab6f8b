/*
 * Wraps the education-fund state so each text change goes, with that state, to updateEducationFund
 * unaltered.
 */
package com.melredor.android.ui.insurance

import androidx.compose.runtime.MutableState

/**
 * Routes education-fund input changes through [updateEducationFund].
 */
internal class EducationFundChangeHandler(
    private val educationFund: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(text: String) {
        updateEducationFund(educationFund, text)
    }
}
