package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState

// Accepts the new name only while it stays within 120 characters.
private class NameLengthLimit(
    private val newNameState: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        // Longer input is dropped, not truncated, so the field keeps its previous value.
        if (it.length <= 120) {
            newNameState.value = it;
        }
    }
}
