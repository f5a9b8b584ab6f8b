/*
 * Copies each typed note into the shared state unchanged; a blank note becomes null only when
 * sent.
 */
package com.melredor.android.ui.outreach

import androidx.compose.runtime.MutableState

internal class OutreachFormNoteChange(
    private val noteState: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        this.noteState.value = it
    }
}
