package com.melredor.android.ui.chat

import androidx.compose.runtime.MutableState

/**
 * This is setComposeSubject as a callback. Text is stored raw and trimmed only on send.
 */
private class ComposeSubjectSetter(
    private val composeSubjectState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        setComposeSubject(composeSubjectState, it)
    }
}
