package com.melredor.android.ui.insurance

import androidx.compose.runtime.MutableState

/**
 * Routes years-to-retirement input changes through [updateYearsToRetirement], stripping
 * any non-digit characters and capping at two digits.
 */
internal class YearsToRetirementChangeHandler(
    private val yearsToRetirement: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(text: String) {
        // Example: "3a57" becomes "35", since digits are kept first and then cut to two. Input
        // with no digits becomes empty.
        updateYearsToRetirement(yearsToRetirement, text.filter { it.isDigit() }.take(2))
    }
}
