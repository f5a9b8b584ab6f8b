/*
 * Callable that clears a shared filter state back to zero when invoked.
 */
package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState

internal class FilterResetHandler(
    private val filter: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        filter.value = 0
    }
}
