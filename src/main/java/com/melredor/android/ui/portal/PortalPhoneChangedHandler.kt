/*
 * Forwards each new phone text unchanged to setPhoneState, together with the held phone state.
 */
package com.melredor.android.ui.portal

import androidx.compose.runtime.MutableState

internal class PortalPhoneChangedHandler(
    private val phoneState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setPhoneState(phoneState, it)
    }
}
