package com.melredor.android.ui.notifications

import androidx.compose.runtime.MutableIntState

/**
 * Callable as (Int) -> Unit; forwards the chosen filter value unchanged to setFilter.
 */
internal class FilterChangeHandler(private val filterDelegate: MutableIntState) : (Int) -> Unit {
    override fun invoke(it: Int) = setFilter(filterDelegate, it)
}
