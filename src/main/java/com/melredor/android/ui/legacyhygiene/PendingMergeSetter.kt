package com.melredor.android.ui.legacyhygiene

import androidx.compose.runtime.MutableState

/** A parameterized "set the pending merge" action that records the chosen survivor/loser pair. */
internal class PendingMergeSetter(
    private val pendingMerge: MutableState<PendingMerge?>,
) : (String, String) -> Unit {
    override fun invoke(survivingId: String, losingObjectId: String) {
        // Overwrites any earlier unconfirmed pair, so only the latest selection is kept.
        pendingMerge.value = PendingMerge(survivingId, losingObjectId)
    }
}
