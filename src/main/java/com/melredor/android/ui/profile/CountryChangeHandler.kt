/*
 * Writes each new country text into the shared state, replacing the previous value.
 */
package com.melredor.android.ui.profile

internal class CountryChangeHandler(
    private val countryState: androidx.compose.runtime.MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) { countryState.value = value }
}
