/*
 * Maps a selected index to the matching EXECUTOR_TYPES entry; the index must be in range.
 */
package com.melredor.android.ui.executor

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.executor.EXECUTOR_TYPES

internal class TypeSelectCallback(
    private val type: MutableState<String>
) : (Int) -> Unit {
    override fun invoke(it: Int) = setFormType(type, EXECUTOR_TYPES[it])
}
