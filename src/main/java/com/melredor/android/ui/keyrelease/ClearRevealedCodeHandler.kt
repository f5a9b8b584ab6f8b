/*
 * Clears the shared revealed-code state by setting it to null, so anything reading it has no
 * release outcome to show.
 */
package com.melredor.android.ui.keyrelease

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.keyrelease.ReleaseOutcome

/** Dismisses the revealed one-time code from view. */
internal class ClearRevealedCodeHandler(
    private val revealedCode: MutableState<ReleaseOutcome?>,
) : () -> Unit {

    override fun invoke() {
        revealedCode.value = null
    }
}
