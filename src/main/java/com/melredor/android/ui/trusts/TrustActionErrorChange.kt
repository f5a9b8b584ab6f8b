package com.melredor.android.ui.trusts

import androidx.compose.runtime.MutableState

internal class TrustActionErrorChange(
    private val actionError: MutableState<String?>,
) {
    /**
     * Gives a card a one-argument error callback without exposing the holder.
     */
    operator fun invoke(error: String) {
        setActionError(actionError, error)
    }
}
