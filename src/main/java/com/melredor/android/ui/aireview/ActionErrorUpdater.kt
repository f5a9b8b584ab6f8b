package com.melredor.android.ui.aireview

import androidx.compose.runtime.MutableState

/** Stores a reported action error message in the screen's error state. */
internal class ActionErrorUpdater(
    private val actionError: MutableState<String?>,
) : (String) -> Unit {
    /**
     * Each call replaces any earlier message; nothing here clears it.
     */
    override fun invoke(it: String) {
        actionError.value = it
    }
}
