/*
 * A no-argument function object that, when invoked, writes its conversation into the selected
 * state holder.
 */
package com.melredor.android.ui.chat

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.chat.ChatConversation

internal class SelectConversationAction(
    private val conv: ChatConversation,
    private val selected: MutableState<ChatConversation?>
) : () -> Unit {
    override fun invoke() {
        selected.value = conv
    }
}
