/*
 * Moves the shared year state back one step per call, never below the earliest year.
 */
package com.melredor.android.ui.memoryexport

import androidx.compose.runtime.MutableState

internal class DecrementYear(
    private val earliestYear: Int,
    private val year: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        if (year.value > earliestYear) {
            year.value -= 1
        }
    }
}
