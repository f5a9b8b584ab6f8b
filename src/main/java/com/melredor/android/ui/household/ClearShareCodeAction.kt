/*
 * Invoking it sets the shared code state to null, so nothing reads a code afterward.
 */
package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState

/** Clears the displayed share code. */
internal class ClearShareCodeAction(
    private val shareCode: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        shareCode.value = null
    }
}
