/*
 * Assigns a new map with the key's entry added or replaced, so observers of the state see a
 * change.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState

private class ValueChangeHandler(
    private val values: MutableState<Map<String, Any?>>,
) : (String, Any?) -> Unit {
    override fun invoke(key: String, value: Any?) {
        values.value = values.value + (key to value)
    }
}
