package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState

/** Records the chosen share scope index from the segmented control. */
internal class ScopeIndexHandler(
    private val scopeIndex: MutableState<Int>,
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        // Stored as given, with no bounds check here.
        scopeIndex.value = it
    }
}
