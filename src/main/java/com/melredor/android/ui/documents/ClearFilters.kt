/*
 * Resets the search text to empty and the category filter to null, the value meaning no category.
 */
package com.melredor.android.ui.documents

import androidx.compose.runtime.MutableState

class ClearFilters(
    private val queryState: MutableState<String>,
    private val categoryFilterState: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        queryState.value = ""
        categoryFilterState.value = null
    }
}
