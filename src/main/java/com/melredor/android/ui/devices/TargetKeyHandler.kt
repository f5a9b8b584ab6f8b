/*
 * Writes each new input value into the target key state unchanged.
 */
package com.melredor.android.ui.devices

import androidx.compose.runtime.MutableState

private class TargetKeyHandler(
    private val targetKey: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        targetKey.value = value
    }
}
