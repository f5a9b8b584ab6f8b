/*
 * Exposes the effective-to state as a (String) -> Unit that replaces its value.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState

internal class EffectiveToSetter(private val effectiveTo: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) { effectiveTo.value = value }
}
