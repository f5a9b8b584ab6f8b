package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState

/** Keeps the country field as an upper-case code of at most two letters. */
internal class LegacyVaultCountryChange(
    private val country: MutableState<String>,
) : (String) -> Unit {
    /**
     * For example, "gb" becomes "GB" and "usa" becomes "US". uppercase() ignores the device
     * locale.
     */
    override fun invoke(it: String) { country.value = it.uppercase().take(2) }
}
