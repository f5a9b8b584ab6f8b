/*
 * Moves the shared year state forward one step per call, never past the current year.
 */
package com.melredor.android.ui.memoryexport

import androidx.compose.runtime.MutableState

internal class IncrementYear(
    private val currentYear: Int,
    private val year: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        if (year.value < currentYear) {
            year.value += 1
        }
    }
}
