/*
 * Marks the card as sent, then passes the note, trimmed of surrounding whitespace, to the start
 * callback.
 */
package com.melredor.android.ui.support

import androidx.compose.runtime.MutableState

private class EscalationCardSend(
    private val onStart: (String) -> Unit,
    private val sent: MutableState<Boolean>,
    private val note: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        sent.value = true
        onStart(note.value.trim())
    }
}
