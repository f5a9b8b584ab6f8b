package com.melredor.android.ui.datarights

import androidx.compose.runtime.MutableState

/** Stores the text typed into the erasure confirmation's phrase field. */
internal class ErasurePhraseChanged(private val erasurePhrase: MutableState<String>) :
    (String) -> Unit {
    override fun invoke(it: String) {
        // Stored exactly as typed, with no trimming or case change.
        erasurePhrase.value = it
    }
}
