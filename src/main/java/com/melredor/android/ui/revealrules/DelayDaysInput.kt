package com.melredor.android.ui.revealrules

import androidx.compose.runtime.MutableState

/** The delay field keeps digits only, at most four of them. */
internal class DelayDaysInput(private val delayDays: MutableState<String>) : (String) -> Unit {
    /**
     * "1a2345" becomes "1234"; Char.isDigit also keeps non-ASCII digits.
     */
    override fun invoke(input: String) { delayDays.value = input.filter(Char::isDigit).take(4) }
}
