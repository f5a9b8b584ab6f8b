/*
 * Callable that stores the chosen integer into a shared Compose filter state.
 */
package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState

internal class FilterSelectionHandler(
    private val filter: MutableState<Int>,
) : (Int) -> Unit {
    override fun invoke(selected: Int) {
        filter.value = selected
    }
}
