/*
 * Copies signed-at edits into the form state; the add action later trims them and treats a blank
 * value as no date.
 */
package com.melredor.android.ui.estatedirectives

import androidx.compose.runtime.MutableState

internal class EstateDirectivesSignedAtSetter(
    private val signedAt: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        signedAt.value = value
    }
}
