package com.melredor.android.ui.chat

import androidx.compose.runtime.MutableState

/**
 * This sets composeSubjectState as a callback. Text is stored raw and trimmed only on send.
 */
internal class ComposeSubjectSetter(
    private val composeSubjectState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        composeSubjectState.value = it
    }
}
