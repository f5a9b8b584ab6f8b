/*
 * Forwards each new email text unchanged to setEmailState, together with the held email state.
 */
package com.melredor.android.ui.portal

import androidx.compose.runtime.MutableState

internal class PortalEmailChangedHandler(
    private val emailState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setEmailState(emailState, it)
    }
}
