/*
 * Writes each new name text into the shared state, replacing the previous value.
 */
package com.melredor.android.ui.profile

internal class NameChangeHandler(
    private val nameState: androidx.compose.runtime.MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) { nameState.value = value }
}
