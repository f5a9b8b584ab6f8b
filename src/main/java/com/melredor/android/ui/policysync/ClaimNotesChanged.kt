package com.melredor.android.ui.policysync

import androidx.compose.runtime.MutableState

/**
 * Change callback that forwards each edited value to setClaimNotes.
 */
private class ClaimNotesChanged(private val claimNotes: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        setClaimNotes(claimNotes, it)
    }
}
