package com.melredor.android.ui.datarights

import androidx.compose.runtime.MutableState

/** Cancel action of the erasure dialog: clears the confirm/phrase state. */
internal class ErasureCancel(
    private val confirmErasure: MutableState<Boolean>,
    private val erasurePhrase: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        confirmErasure.value = false
        // The phrase is emptied so a reopened dialog starts blank.
        erasurePhrase.value = ""
    }
}
