/*
 * Adapts a shared error state into a callback that stores each reported error.
 */
package com.melredor.android.ui.trusts

import androidx.compose.runtime.MutableState

internal class TrustActionErrorChange(
    private val actionError: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(error: String) {
        actionError.value = error
    }
}
