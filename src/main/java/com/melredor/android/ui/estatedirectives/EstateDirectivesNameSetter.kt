/*
 * Copies each name edit into the shared form state, which the add action later trims and clears.
 */
package com.melredor.android.ui.estatedirectives

import androidx.compose.runtime.MutableState

internal class EstateDirectivesNameSetter(
    private val name: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        name.value = value
    }
}
