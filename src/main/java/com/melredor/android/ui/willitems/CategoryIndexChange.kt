/*
 * Callback that forwards each new category index, with the held state, to setCategoryIndex.
 */
package com.melredor.android.ui.willitems

import androidx.compose.runtime.MutableIntState

private class CategoryIndexChange(private val categoryIndex: MutableIntState) : (Int) -> Unit {

    override fun invoke(it: Int) = setCategoryIndex(categoryIndex, it)

}
