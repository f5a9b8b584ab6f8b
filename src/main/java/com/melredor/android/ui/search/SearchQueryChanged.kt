/*
 * Callback that copies each new query text, unchanged, into the shared query state.
 */
package com.melredor.android.ui.search

import androidx.compose.runtime.MutableState

private class SearchQueryChanged(private val query: MutableState<String>) : (String) -> Unit {
    override operator fun invoke(value: String) { query.value = value }
}
