/*
 * Copies each typed email into the shared state unchanged; trimming happens only when the form is
 * sent.
 */
package com.melredor.android.ui.outreach

import androidx.compose.runtime.MutableState

internal class OutreachFormEmailChange(
    private val emailState: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        this.emailState.value = it
    }
}
