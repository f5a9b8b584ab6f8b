/*
 * Function object that copies each text edit into the shared note state.
 */
package com.melredor.android.ui.support

import androidx.compose.runtime.MutableState

private class EscalationCardNoteChange(
    private val note: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(input: String) {
        note.value = input
    }
}
