/*
 * Resets the search by clearing the query text and setting the filter back to 0 when invoked.
 */
package com.melredor.android.ui.search

import androidx.compose.runtime.MutableState

internal class SearchClearAction(
    private val query: MutableState<String>,
    private val filter: MutableState<Int>
) : () -> Unit {
    override operator fun invoke() {
        query.value = ""; filter.value = 0
    }
}
