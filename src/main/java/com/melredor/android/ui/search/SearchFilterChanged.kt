/*
 * Callback that writes each selected filter value straight into the shared filter state.
 */
package com.melredor.android.ui.search

import androidx.compose.runtime.MutableState

private class SearchFilterChanged(private val filter: MutableState<Int>) : (Int) -> Unit {
    override operator fun invoke(value: Int) { filter.value = value }
}
