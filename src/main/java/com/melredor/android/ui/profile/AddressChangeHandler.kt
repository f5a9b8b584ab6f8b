/*
 * Writes each new address text into the shared state, replacing the previous value.
 */
package com.melredor.android.ui.profile

internal class AddressChangeHandler(
    private val addressState: androidx.compose.runtime.MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) { addressState.value = value }
}
