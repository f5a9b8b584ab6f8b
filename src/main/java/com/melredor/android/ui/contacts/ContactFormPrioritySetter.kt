package com.melredor.android.ui.contacts

import androidx.compose.runtime.MutableState

private class ContactFormPrioritySetter(
    private val priority: MutableState<String>,
) : (String) -> Unit {
    /**
     * For example "3a" becomes "3"; letters alone leave an empty field.
     */
    override fun invoke(value: String) {
        // Only digits are kept so the field always parses as a rank
        priority.value = value.filter { it.isDigit() }
    }
}
