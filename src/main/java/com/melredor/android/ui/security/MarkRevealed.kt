package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState
import com.melredor.android.core.alive.OwnerPresenceAssertion

/**
 * Sets [revealed] true after the owner-presence assertion is produced.
 */
internal class MarkRevealed(
    private val revealed: MutableState<Boolean>,
) : (OwnerPresenceAssertion) -> Unit {
    /**
     * The assertion's content is ignored. Only its arrival sets revealed, and this never sets it
     * back to false.
     */
    override fun invoke(assertion: OwnerPresenceAssertion) {
        revealed.value = true
    }
}
