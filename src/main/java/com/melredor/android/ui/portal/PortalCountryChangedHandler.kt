/*
 * Normalizes country input and passes it to setCountryState with the held state.
 */
package com.melredor.android.ui.portal

import androidx.compose.runtime.MutableState

import java.util.Locale

internal class PortalCountryChangedHandler(
    private val countryState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Locale.ROOT keeps case mapping the same on every device; "usa" becomes "US", and empty
        // input stays empty.
        setCountryState(countryState, it.uppercase(Locale.ROOT).take(2))
    }
}
