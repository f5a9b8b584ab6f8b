/*
 * A (String) -> Unit callback for the search field that stores every query and leaves existing
 * results untouched unless the query is blank.
 */
package com.melredor.android.ui.support

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.support.SupportMessageDto

internal class SearchQueryChangeHandler(
    private val searchQueryState: MutableState<String>,
    private val searchResultsState: MutableState<List<SupportMessageDto>?>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        searchQueryState.value = value
        // Clearing the query drops any previous results
        if (value.isBlank()) {
            // Whitespace-only text also counts as blank here.
            searchResultsState.value = null
        }
    }
}
