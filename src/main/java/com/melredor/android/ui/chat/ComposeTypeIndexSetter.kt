package com.melredor.android.ui.chat

import androidx.compose.runtime.MutableState

/**
 * This sets composeTypeIndexState as a callback. Index 0 later selects a support conversation.
 */
internal class ComposeTypeIndexSetter(
    private val composeTypeIndexState: MutableState<Int>
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        composeTypeIndexState.value = it
    }
}
