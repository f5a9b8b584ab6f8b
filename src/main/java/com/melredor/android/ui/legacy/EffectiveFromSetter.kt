/*
 * Adapts a MutableState<String> into a (String) -> Unit callback that overwrites its value.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState

internal class EffectiveFromSetter(private val effectiveFrom: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) { effectiveFrom.value = value }
}
