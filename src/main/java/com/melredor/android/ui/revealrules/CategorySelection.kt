/*
 * Turns a picked list position into that category's id and writes it to the shared state.
 */
package com.melredor.android.ui.revealrules

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.legacy.LegacyTaxonomy

internal class CategorySelection(
    private val categories: List<LegacyTaxonomy.Category>,
    private val category: MutableState<String>,
) : (Int) -> Unit {
    /**
     * An index outside the category list throws instead of storing anything.
     */
    override fun invoke(index: Int) { category.value = categories[index].id }
}
