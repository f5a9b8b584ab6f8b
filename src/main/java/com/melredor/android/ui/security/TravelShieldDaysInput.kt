/*
 * Keeps only digits from the input and at most two of them, so "a1b23" becomes "12".
 */
package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState

internal class TravelShieldDaysInput(
    private val daysState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        daysState.value = value.filter(Char::isDigit).take(2)
    }
}
