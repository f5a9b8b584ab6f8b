package com.melredor.android.ui.policysync

import androidx.compose.runtime.MutableState

/**
 * Change callback that writes each edited value to claimNotes.
 */
private class ClaimNotesChanged(private val claimNotes: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        claimNotes.value = it
    }
}
