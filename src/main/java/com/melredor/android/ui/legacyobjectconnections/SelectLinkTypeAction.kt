/*
 * Click handler that stores one link type string as the current choice in the shared state.
 */
package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.runtime.MutableState

internal class SelectLinkTypeAction(
    private val type: String,
    private val selectedLinkType: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        selectedLinkType.value = type }
}
