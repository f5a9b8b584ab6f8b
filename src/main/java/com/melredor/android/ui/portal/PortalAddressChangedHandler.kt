/*
 * Forwards each new address text unchanged to setAddressState, together with the held address
 * state.
 */
package com.melredor.android.ui.portal

import androidx.compose.runtime.MutableState

internal class PortalAddressChangedHandler(
    private val addressState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        setAddressState(addressState, it)
    }
}
