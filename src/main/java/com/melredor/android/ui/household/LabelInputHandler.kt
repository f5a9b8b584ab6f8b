package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState

/** Accepts free-text share label input only up to 200 characters. */
internal class LabelInputHandler(
    private val label: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // Longer input is dropped whole, not truncated, so the previous value stays.
        if (it.length <= 200) label.value = it
    }
}
