package com.melredor.android.ui.chat

import androidx.compose.runtime.MutableState

/**
 * This is setComposeTypeIndex as a callback. Index 0 later selects a support conversation.
 */
private class ComposeTypeIndexSetter(
    private val composeTypeIndexState: MutableState<Int>
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        setComposeTypeIndex(composeTypeIndexState, it)
    }
}
