/*
 * Wraps the share percent state as an int callback that forwards each value to setSharePercent.
 */
package com.melredor.android.ui.recordassignments

import androidx.compose.runtime.MutableState

internal class SharePercentSetter(
    private val sharePercent: MutableState<Int>,
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        setSharePercent(sharePercent, it)
    }
}
