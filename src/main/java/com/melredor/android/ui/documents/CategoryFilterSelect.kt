package com.melredor.android.ui.documents

import androidx.compose.runtime.MutableState

class CategoryFilterSelect(
    private val categories: List<String>,
    private val categoryFilterState: MutableState<String?>,
) : (Int) -> Unit {
    /**
     * Example: index 2 selects categories[1]; an index above categories.size throws.
     */
    override fun invoke(index: Int) {
        // Index 0 clears the filter; the categories follow it.
        categoryFilterState.value = if (index == 0) null else categories[index - 1]
    }
}
