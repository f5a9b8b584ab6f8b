package com.melredor.android.ui.emergency

import androidx.compose.runtime.MutableState

/** Permite apenas dígitos (máx. 3) no campo de horas até a liberação. */
internal class ConfigFormWaitingHoursChange(private val waitingHours: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        // Non-digits are dropped before cutting to three, so "1a2b3c4" becomes "123".
        val digitsOnly = it.filter { charSequence -> charSequence.isDigit() }
        waitingHours.value = digitsOnly.take(3)
    }
}
