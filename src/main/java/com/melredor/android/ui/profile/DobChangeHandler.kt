/*
 * Writes each new date-of-birth text into the shared state, replacing the previous value.
 */
package com.melredor.android.ui.profile

internal class DobChangeHandler(
    private val dobState: androidx.compose.runtime.MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) { dobState.value = value }
}
