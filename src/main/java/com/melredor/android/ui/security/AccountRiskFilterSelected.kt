package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState

/**
 * The index is stored as given, with no check against the filter list's bounds.
 */
internal class AccountRiskFilterSelected(private val filterIndex: MutableState<Int>, private val limit: MutableState<Int>) : (Int) -> Unit {
    override fun invoke(index: Int) {
        filterIndex.value = index
        // A new filter starts again from the first page size.
        limit.value = 50
    }
}
