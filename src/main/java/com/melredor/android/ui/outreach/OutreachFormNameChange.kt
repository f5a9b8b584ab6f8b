/*
 * Copies each typed name into the shared state unchanged; a blank name becomes null only when
 * sent.
 */
package com.melredor.android.ui.outreach

import androidx.compose.runtime.MutableState

internal class OutreachFormNameChange(
    private val nameState: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        this.nameState.value = it
    }
}
