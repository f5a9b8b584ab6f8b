/*
 * Closes the link form by setting the shared adding flag to false.
 */
package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.runtime.MutableState

internal class CloseLinkFormAction(
    private val adding: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        adding.value = false }
}
