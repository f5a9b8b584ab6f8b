package com.melredor.android.ui.chat

import androidx.compose.runtime.MutableState

/**
 * This is setComposeMessage as a callback. The text is stored untrimmed and trimmed only on send.
 */
private class ComposeMessageSetter(
    private val composeMessageState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        setComposeMessage(composeMessageState, it)
    }
}
