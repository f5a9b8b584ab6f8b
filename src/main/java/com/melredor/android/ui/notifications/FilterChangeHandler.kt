package com.melredor.android.ui.notifications

import androidx.compose.runtime.MutableIntState

/**
 * Callable as (Int) -> Unit; stores the chosen filter value unchanged.
 */
internal class FilterChangeHandler(private val filterDelegate: MutableIntState) : (Int) -> Unit {
    override fun invoke(it: Int) {
        filterDelegate.intValue = it
    }
}
