/*
 * Writes each new phone text into the shared state, replacing the previous value.
 */
package com.melredor.android.ui.profile

internal class PhoneChangeHandler(
    private val phoneState: androidx.compose.runtime.MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) { phoneState.value = value }
}
