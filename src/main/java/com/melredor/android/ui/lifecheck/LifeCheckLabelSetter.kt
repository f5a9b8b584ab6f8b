/*
 * Exposes a one-argument callback that writes each string it receives into a Compose mutable
 * state, so composables reading that state recompose.
 */
package com.melredor.android.ui.lifecheck

import androidx.compose.runtime.MutableState

internal class LifeCheckLabelSetter(
    private val label: MutableState<String>,
) : Function1<String, Unit> {
    @Override
    public override fun invoke(it: String) {
        setLabel(label, it)
    }
}

internal fun setLabel(label: MutableState<String>, value: String) {
    label.value = value
}
