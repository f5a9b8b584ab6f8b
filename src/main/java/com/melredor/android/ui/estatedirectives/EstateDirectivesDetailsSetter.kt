/*
 * Writes each edit of the details text straight into the shared form state that the add action
 * reads.
 */
package com.melredor.android.ui.estatedirectives

import androidx.compose.runtime.MutableState

internal class EstateDirectivesDetailsSetter(
    private val details: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        details.value = value
    }
}
