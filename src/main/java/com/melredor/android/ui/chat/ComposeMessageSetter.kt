package com.melredor.android.ui.chat

import androidx.compose.runtime.MutableState

/**
 * This sets composeMessageState as a callback. The text is stored untrimmed and trimmed only on send.
 */
internal class ComposeMessageSetter(
    private val composeMessageState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        composeMessageState.value = it
    }
}
